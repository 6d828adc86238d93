/*
 * Handles the reply to deleting one post. On success it finds the post by postId in the fragment's
 * mList, removes it and updates the adapter. When the list becomes empty, it fully refreshes the
 * adapter and shows the empty view. Otherwise it animates the removal and, 500 ms later, fully
 * rebinds the list.
 */
package angel.hzy.app.faxian

import android.app.Activity

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance

class DongtaiListFragmentRequestDeleteObserver(private val owner: DongtaiListFragment, private val postId: Int, activity: BaseActivity) : HttpObserver<String>(activity, false) {
    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, owner, null, 1)

        // The position captured at bind time may no longer match, so the post is looked up by id.
        val pos = owner.mList.indexOfFirst { it.postId == postId }
        // If the post is no longer in the list, for example because it was already removed,
        // nothing else happens.
        if (pos < 0) {
            return
        }
        owner.mList.removeAt(pos)
        if (owner.mList.isEmpty()) {
            owner.mAdapter?.notifyDataSetChanged()
            owner.showEmptyNoDataView()
        } else {
            owner.mAdapter?.notifyItemRemoved(pos)
            // The row listeners hold the position captured at bind time. After a removal, every
            // later row's stored position is off by one until the rows are rebound. The delay lets
            // the removal animation run before the full refresh corrects them.
            ExecutorObjInstance().delayInvoke(mContext as Activity, 500L, NextCallBack(this))
        }

    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, owner, errorInfo, null, 1)
    }

    /**
     * Holds the observer so that the delayed callback can reach the owner's adapter.
     */
    class NextCallBack(private val observer: DongtaiListFragmentRequestDeleteObserver) : ExecutorObj.DelayCallBack {
        override fun callBack() {
            observer.owner.mAdapter?.notifyDataSetChanged()
        }
    }
}

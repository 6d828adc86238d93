/*
 * Handles the response to a post-list request for a DongtaiListFragment. A success runs the shared
 * success handling on the fragment's SmartRefreshLayout and ends the refresh of a parent
 * UserInfoFragment, if the parent is one. It then passes isFirst, the total and the list to
 * initViewData. A failure goes through the shared error handling on the same refresh layout.
 */
package angel.hzy.app.faxian

import android.view.View

import angel.hzy.app.R
import angel.hzy.app.mine.UserInfoFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

class DongtaiListFragmentRequestDataObserver(
    private val owner: DongtaiListFragment,
    private val isFirst: Boolean,
    activity: BaseActivity
) : HttpObserver<ArrayList<DataInfoBean>>(activity, false) {
    override fun next(t: BaseResponse<ArrayList<DataInfoBean>>) {
        // getMView() is force-unwrapped, so this needs the fragment's view to still exist when the
        // response arrives.
        BaseRequestUtil.nextInfoCommon(
            mContext,
            owner,
            owner.getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl)
        )

        (owner.parentFragment as? UserInfoFragment)?.finishRefresh()

        // A null data field skips initViewData, leaving the list unchanged.
        t.data?.let {
            owner.initViewData(
                isFirst,
                t.total,
                it
            )
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(
            mContext,
            owner,
            errorInfo, owner.getMView()!!.findViewById<SmartRefreshLayout>(R.id.srl)
        )
    }
}

/*
 * Screens a gift tap on a video item before handing it to the fragment; a toast replaces the
 * request when the item's status is 1 with a nonzero isReceiveGift, or when the viewer authored
 * the item.
 */
package angel.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast

class GiftClickListener(private val adapter: MainRecyclerAdapter,
                        private val info: DataInfoBean,private val position:Int):View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        if(info.status == 1 && info.userInfo.isReceiveGift != 0){
            adapter.fragment.mContext.showToast("约会中，不接受礼物")
            return
        }

        val userId: Int = getUserId(adapter.fragment.mContext)
        if(userId == info.singleInfo.userId){
            adapter.fragment.mContext.showToast("不能给自己送礼")
            return
        }

        // JoinInviteClickListener calls this same method with false as the first argument.
        adapter.fragment.requestIsAllowCanyuYoayue(true,info,false)
    }
}

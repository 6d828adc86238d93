/*
 * Screens a tap to join a video item's invite; the viewer may not join their own invite, nor one
 * with 60 seconds or less left, before the fragment checks participation.
 */
package angel.hzy.app.video

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast

class JoinInviteClickListener(private val adapter: MainRecyclerAdapter,
                              private val info: DataInfoBean,private val position: Int):View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }

        val userId: Int = getUserId(adapter.fragment.mContext)
        if(userId == info.singleInfo.userId){
            adapter.fragment.mContext.showToast("不能参与自己的邀约")
            return
        }

        // Seconds left are createTimeLong plus waitTime minutes, minus now; created 10 minutes ago
        // with waitTime 30, this gives 1200, which passes.
        val iTime = (info.createTimeLong + info.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
        if(iTime <= 60){
            adapter.fragment.mContext.showToast("邀约剩余时间不足，不可送礼")
            return
        }

        // Past the check iTime exceeds 60, so this argument equals status == 0.
        adapter.fragment.requestIsAllowCanyuYoayue(false,info,
            iTime > 0 && info.status == 0)
    }
}

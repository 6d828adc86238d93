/*
 * On tap, stores that the video Huati guide tip was shown, using the host fragment's context, then
 * posts a HideHuatiGuideTipEvent for subscribers.
 */
package angel.hzy.app.video

import android.view.View

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.setShowedVideoHuatiGuideTip

 class GuideTipCallBackListener(private val host: GuideTipDelayCallBack) : View.OnClickListener {
     override fun onClick(v: View?) {
         if (AppUtil.isFastClick()) {
             return
         }
         setShowedVideoHuatiGuideTip(host.fragment.mContext, true)
         EventBusUtil.post(TxVideoPlayFragment.HideHuatiGuideTipEvent())
     }
 }

/*
 * Receives the response to a call-start request for a ChatCallInfoFragment. On success it stores
 * communicateTelephoneId. If the id is positive, it sends msg type 2 with "[语音通话]" when the call
 * came from a voice call, or type 3 with "[视频通话]" otherwise. Any other result toasts a failure and
 * finishes the fragment. On error it stops both countdown timers, the playing voice and the
 * floating call view. It then finishes the fragment directly, or after a tip dialog closes when an
 * error text exists. Both callbacks do nothing once the fragment is detached.
 */
package angel.hzy.app.chatcall

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.showToast

/**
 * 发起通话
 */
class FaqiTonghuaObserver(
    fragment: ChatCallInfoFragment,
    activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {

    private val fragment: ChatCallInfoFragment = fragment

    override fun next(t: BaseResponse<ChatInfoBean>) {
        // Guards against a response arriving after the fragment left its activity.
        if (fragment.activity != null && fragment.isAdded) {
            BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)

            t.data?.let {
                // If t.data is null, the earlier communicateTelephoneId stays. For example, an id
                // of 0 skips the send request, then the check below toasts and finishes.
                fragment.communicateTelephoneId = it.communicateTelephoneId
                if (fragment.communicateTelephoneId > 0) fragment.requestSendAudioRequest(
                    if (fragment.isFromYuyinTonghua()) 2 else 3,
                    if (fragment.isFromYuyinTonghua()) "[语音通话]" else "[视频通话]"
                )
            }

            if (fragment.communicateTelephoneId <= 0) {
                mContext.showToast("发起通话失败")
                fragment.finishAct()
            }
        }
    }

    override fun error(errorInfo: String?) {
        if (fragment.activity != null && fragment.isAdded) {
            BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)

            // Cleanup runs before the decision to finish, so timers, sound and the floating view
            // stop even while the error dialog is still showing.
            fragment.cancelTimerCountTimeYue()
            fragment.cancelTimerCountTime()
            AudioVibratorUtils.stopVoice(mContext.applicationContext)
            FloatChatCallUtil.setCallPersonInfo(null)
            FloatChatCallUtil.stopFloatView()

            // With no text to show, there is nothing to show a dialog for, so the fragment
            // finishes at once.
            if (errorInfo.isNullOrEmpty()) {
                fragment.finishAct()
            } else {
                AppTipDialogFragment.newInstance(
                    errorInfo,
                    "",
                    R.color.gray_3,
                    true,
                    true,
                    "我知道了",
                    "取消",
                    R.color.gray_9,
                    R.color.green_a8c593,
                    0,
                    0,
                    true
                ).apply {
                    mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        // Finishing is tied to the dialog being destroyed, so any way of closing
                        // it ends the call screen. The confirm click itself does nothing extra.
                        override fun onDestroy() {
                            fragment.finishAct()
                        }

                        override fun onConfirmClick() {
                        }
                    }
                    show(
                        this@FaqiTonghuaObserver.mContext.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            }
        }
    }
}

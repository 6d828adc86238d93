/*
 * Handles the answer button after a fast-click check. It stops sound from AudioVibratorUtils,
 * hides the answer prompt, asks the fragment to process the call with 1, then sends message 6
 * labelled voice or video.
 */
package angel.hzy.app.chatcall

import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils

class JieTingClickListener(private val root: View,
                           private val fragment: ChatCallInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick())return
        AudioVibratorUtils.stopVoice(fragment.mContext.applicationContext)
        val layout = root.findViewById<LinearLayout>(R.id.jieting_tip_layout)
        layout.visibility = View.GONE
        fragment.requestChuliTonghua(1)
        fragment.requestSendAudioRequest(6, if (fragment.isFromYuyinTonghua()) "[语音通话]" else "[视频通话]")
    }
}

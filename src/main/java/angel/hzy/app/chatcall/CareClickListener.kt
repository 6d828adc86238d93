/*
 * Handles the follow button in a call screen's info panel. A click passes only while action_layout
 * is visible and the click is not a fast repeat. It then sends a follow request through
 * requestCareUser and restyles care_text_left from subjoinParameter.isCare. The same styling runs
 * right after the call and again in the success or error callback. Only success also posts a
 * follow message through the fragment.
 */
package angel.hzy.app.chatcall

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.util.RequestResultListener
import angel.hzy.app.util.requestCareUser

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

class CareClickListener(private val frameLayout: FrameLayout,
                        private val fragment: ChatCallInfoFragment,
                        private val info: PersonInfoBean)
    : View.OnClickListener {

    override fun onClick(v: View) {

        // A hidden action_layout turns the click into a no-op, so the button only works while the
        // action row is shown.
        if (frameLayout.findViewById<LinearLayout>(R.id.action_layout).visibility != View.VISIBLE) return
        if (AppUtil.isFastClick())return

        //关注
        requestCareUser(fragment.mContext, fragment as BaseView,
                info.subjoinParameter as BaseDataBean, 0,
                info.userId, frameLayout.findViewById(R.id.care_text_left),
                "", false, object : RequestResultListener{
            // Success path: styling reads isCare at the time it runs. For example, isCare = 1
            // gives the gray_f5 background, gray_6 text and "已关注", while 0 gives the main-colour
            // background, white text and "关注". It then sends message type 61.
            override fun next() {

                frameLayout.findViewById<TextViewApp>(R.id.care_text_left).visibility = View.VISIBLE
                frameLayout.findViewById<TextViewApp>(R.id.care_text_left).setBackgroundResource(
                        if (info.subjoinParameter.isCare != 0)
                            R.drawable.corner_big_gray_f5
                        else R.drawable.corner_big_bg_maincolor)
                frameLayout.findViewById<TextViewApp>(R.id.care_text_left).setTextColor(
                        (if (info.subjoinParameter.isCare != 0)
                            frameLayout.getResources().getColor(R.color.gray_6)
                        else frameLayout.getResources().getColor(R.color.white)))
                frameLayout.findViewById<TextViewApp>(R.id.care_text_left).text =
                        if (info.subjoinParameter.isCare != 0)
                            "已关注"
                        else "关注"

                fragment.requestSendAudioRequest(61, "[关注消息]")
            }

            // Failure path: same styling from isCare, but no follow message is sent.
            override fun error(errorInfo: String?) {
                frameLayout.findViewById<TextViewApp>(R.id.care_text_left).visibility = View.VISIBLE
                frameLayout.findViewById<TextViewApp>(R.id.care_text_left).setBackgroundResource(
                        if (info.subjoinParameter.isCare != 0)
                            R.drawable.corner_big_gray_f5
                        else R.drawable.corner_big_bg_maincolor)
                frameLayout.findViewById<TextViewApp>(R.id.care_text_left).setTextColor(
                        (if (info.subjoinParameter.isCare != 0)
                            frameLayout.getResources().getColor(R.color.gray_6)
                        else frameLayout.getResources().getColor(R.color.white)))
                frameLayout.findViewById<TextViewApp>(R.id.care_text_left).text =
                        if (info.subjoinParameter.isCare != 0)
                            "已关注"
                        else "关注"
            }

        })
        // Runs as soon as requestCareUser returns, so the label shows the current isCare even
        // before either callback fires.
        frameLayout.findViewById<TextViewApp>(R.id.care_text_left).visibility = View.VISIBLE
        frameLayout.findViewById<TextViewApp>(R.id.care_text_left).setBackgroundResource(
                if (info.subjoinParameter.isCare != 0)
                    R.drawable.corner_big_gray_f5
                else R.drawable.corner_big_bg_maincolor)
        frameLayout.findViewById<TextViewApp>(R.id.care_text_left).setTextColor(
                (if (info.subjoinParameter.isCare != 0)
                    frameLayout.getResources().getColor(R.color.gray_6)
                else frameLayout.getResources().getColor(R.color.white)))
        frameLayout.findViewById<TextViewApp>(R.id.care_text_left).text =
                if (info.subjoinParameter.isCare != 0)
                    "已关注"
                else "关注"
    }
}

/*
 * Switches call audio between speaker and earpiece, using the selected state of
 * yangshengqi_tip_text as the flag.
 */
package angel.hzy.app.chatcall

import android.view.View

import angel.hzy.app.R

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

class YangShengQiClickListener(private val root: View,
                               private val fragment: ChatCallInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick())return
        // The state flips first and is then read back, so the route follows the new state. For
        // example, an unselected view becomes selected and route 0 is set.
        root.findViewById<TextViewApp>(R.id.yangshengqi_tip_text).isSelected =
                !root.findViewById<TextViewApp>(R.id.yangshengqi_tip_text).isSelected

        if (root.findViewById<TextViewApp>(R.id.yangshengqi_tip_text).isSelected)
            ChatCallInstance.setAudioRoute(fragment.mContext, 0)//通话中使用扬声器播放
        else
            ChatCallInstance.setAudioRoute(fragment.mContext, 1)//使用听筒播放
    }
}

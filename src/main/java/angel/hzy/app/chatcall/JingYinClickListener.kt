/*
 * Mutes or unmutes local call audio. The selected state of jingyin_tip_text is the mute flag.
 */
package angel.hzy.app.chatcall

import android.view.View

import angel.hzy.app.R

import hzy.app.networklibrary.view.TextViewApp

class JingYinClickListener(private val root: View,
                           private val fragment: ChatCallInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {

        // There is no fast-click guard, so every tap flips the flag. Selected then mutes, and
        // unselected unmutes.
        root.findViewById<TextViewApp>(R.id.jingyin_tip_text).isSelected =
                !root.findViewById<TextViewApp>(R.id.jingyin_tip_text).isSelected

        if (root.findViewById<TextViewApp>(R.id.jingyin_tip_text).isSelected)
            ChatCallInstance.muteLocalAudio(fragment.mContext,true)//关闭本地音频
        else
            ChatCallInstance.muteLocalAudio(fragment.mContext,false) //不关闭本地音频
    }
}

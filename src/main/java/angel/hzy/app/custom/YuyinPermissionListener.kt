/*
 * Performs the voice-button toggle once microphone access is granted and shows a
 * recording-permission dialog when it is denied. On grant it deselects "+" and emoji, then
 * yuyin_img's selected state picks the branch. Leaving voice mode hides the recorder and restores
 * the text input and keyboard. Entering it shows the recorder and hides the keyboard, text input
 * and send label. Either way flAction changes 300 ms later.
 */
package angel.hzy.app.custom

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import angel.hzy.app.R
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp

class YuyinPermissionListener(private val owner: YuyinClickListener) : BasePermission {
    override fun grantPermission(name: String) {
        owner.owner.findViewById<ImageButton>(R.id.add_img).isSelected = false
        owner.owner.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false

        if (owner.owner.findViewById<ImageButton>(R.id.yuyin_img).isSelected) {
            owner.owner.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false

            // Leaving voice mode undoes the else branch: the recorder goes, and both chat_edit and
            // its wrapper return.
            owner.owner.findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE

            owner.owner.findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
            owner.owner.findViewById<LinearLayout>(R.id.chat_edit_layout).visibility = View.VISIBLE


            owner.owner.setHeightEmoji()
            // Here flAction ends INVISIBLE and keeps its space, while the other branch makes it
            // GONE.
            owner.owner.findViewById<FrameLayout>(R.id.flAction).postDelayed({
                owner.owner.findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            }, 300)

            EditTextUtil.showSoft(owner.owner.mContext, owner.owner.findViewById<MsgEditText>(R.id.chat_edit))

            // isShowFasongText runs only after chat_edit is visible again.
            owner.owner.isShowFasongText()


        } else { //显示麦克风组建
            owner.owner.findViewById<ImageButton>(R.id.yuyin_img).isSelected = true
            owner.owner.findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.VISIBLE

            // Both keyboard-hiding calls run while chat_edit is still visible, before it is set
            // GONE.
            EditTextUtil.hideSoft(owner.owner.mContext, owner.owner.findViewById<MsgEditText>(R.id.chat_edit))
            AppUtil.hideInput(owner.owner as Activity?)

            owner.owner.findViewById<MsgEditText>(R.id.chat_edit).visibility = View.GONE
            owner.owner.findViewById<LinearLayout>(R.id.chat_edit_layout).visibility = View.GONE

            // fasong_sixin is hidden directly in this branch rather than through isShowFasongText.
            owner.owner.findViewById<TextViewApp>(R.id.fasong_sixin).visibility = View.GONE

            owner.owner.findViewById<FrameLayout>(R.id.flAction).postDelayed({
                // Set to GONE, so flAction gives up its space while the recorder is shown.
                owner.owner.findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            }, 300)
        }
    }

    /**
     * Both denial callbacks show the same luyin_quanxian_tip dialog, and the cast requires
     * mContext to be an Activity.
     */
    override fun deniedAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(
            owner.owner.mContext as Activity,
            owner.owner.mContext.getString(R.string.luyin_quanxian_tip)
        )
    }

    override fun deniedNoAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(
            owner.owner.mContext as Activity,
            owner.owner.mContext.getString(R.string.luyin_quanxian_tip)
        )
    }
}

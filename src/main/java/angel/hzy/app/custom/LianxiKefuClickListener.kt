/*
 * Switches the group chat screen from the customer-service tip to text input when clicked: it
 * hides the tip and voice button, shows the text box and its layout, clears the voice toggle and
 * resizes the emoji area. It then queues a runnable on flAction after 300 ms, opens the soft
 * keyboard on chat_edit and updates the send button through isShowFasongText.
 */
package angel.hzy.app.custom

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import angel.hzy.app.R
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp

internal class LianxiKefuClickListener(internal val customActivity: ChatGroupActivityCustom) : View.OnClickListener {//初始化界面布局

    override fun onClick(v: View) {
        // Repeated fast clicks are ignored, so the layout switch and the delayed runnable are not
        // queued twice.
        if (AppUtil.isFastClick())
            return

        //当前联系客服还是职工昵称
        customActivity.findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).visibility = View.GONE
        //语音发送
        customActivity.findViewById<LinearLayout>(R.id.pinglun_text_layout).visibility = View.VISIBLE
        // Clearing the selected state keeps the voice toggle in step with the hidden record
        // button.
        customActivity.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
        customActivity.findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE

        customActivity.findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE //文字输入框
        customActivity.findViewById<LinearLayout>(R.id.chat_edit_layout).visibility =
            View.VISIBLE //文字输入布局

        customActivity.setHeightEmoji()
        // The runnable gets this listener and therefore reaches the activity; it runs 300 ms
        // later, after the layout changes above have been applied.
        customActivity.findViewById<FrameLayout>(R.id.flAction)
            .postDelayed(LianxiKefuHideActionRunnable(this), 300)
        //显示输入框
        val fs = customActivity.findViewById<MsgEditText>(R.id.chat_edit)
        EditTextUtil.showSoft(customActivity.getMContext(), fs)
        // This is called last, so the send button state reflects the text box being shown.
        customActivity.isShowFasongText()


    }
}

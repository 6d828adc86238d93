/*
 * Toggles the emoji panel on the group chat screen. It deselects the voice button, calls
 * isShowFasongText and deselects "+", then branches on jianpan_emoji_img. If that button is
 * already selected, the panel closes and the keyboard returns. Otherwise flAction is shown, the
 * keyboard is hidden and the fragment's video layout is set gone.
 */
package angel.hzy.app.custom

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import angel.hzy.app.R
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText

//表情按钮: 切换表情面板
class JianpanEmojiClickListener(val owner: ChatGroupActivityCustom) : View.OnClickListener {

    override fun onClick(v: View?) {

        owner.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false

        owner.isShowFasongText()

        owner.findViewById<ImageButton>(R.id.add_img).isSelected = false

        //如果emoji选中了, 隐藏吧
        if (owner.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected) {
            owner.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false //点击emoji后 隐藏吧

            owner.setHeightEmoji()

            // JianpanEmojiHideActionRunnable runs 300 ms later and leaves flAction INVISIBLE,
            // keeping its space.
            owner.findViewById<FrameLayout>(R.id.flAction).postDelayed(JianpanEmojiHideActionRunnable(this), 300)

            EditTextUtil.showSoft(owner.mContext, owner.findViewById<MsgEditText>(R.id.chat_edit))
        } else {
            owner.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected =
                true
            owner.setHeightEmoji()

            owner.findViewById<FrameLayout>(R.id.flAction).visibility =
                View.VISIBLE
            AppUtil.hideInput(owner as Activity?)
            // Skipped when mFragment is null.
            owner.mFragment?.setShipinLayoutGone()
        }
    }
}

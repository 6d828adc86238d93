/*
 * Toggles the "+" action panel on the group chat screen. It first deselects the voice and emoji
 * buttons, and the add_img selected state then picks the branch. Closing deselects, resizes, hides
 * flAction 300 ms later through AddImgHideActionRunnable and brings back the soft keyboard.
 * Opening selects, resizes, shows flAction, hides the keyboard and shows the fragment's video
 * layout.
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

//+号按钮: 切换更多面板
class AddImgClickListener(val owner: ChatGroupActivityCustom) : View.OnClickListener {

    override fun onClick(v: View?) {

        owner.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false

        owner.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false

        owner.isShowFasongText()

        if (owner.findViewById<ImageButton>(R.id.add_img).isSelected) {
            owner.findViewById<ImageButton>(R.id.add_img).isSelected = false

            owner.setHeightEmoji()

            // The delayed runnable sets flAction to INVISIBLE, not GONE, so the frame keeps its
            // layout space.
            owner.findViewById<FrameLayout>(R.id.flAction).postDelayed(AddImgHideActionRunnable(this), 300)

            EditTextUtil.showSoft(owner.mContext, owner.findViewById<MsgEditText>(R.id.chat_edit))
        } else {

            owner.findViewById<ImageButton>(R.id.add_img).isSelected =
                true //隐藏键盘时,同时 该表 +号选中状态
            owner.setHeightEmoji()

            owner.findViewById<FrameLayout>(R.id.flAction).visibility =
                View.VISIBLE
            AppUtil.hideInput(owner as Activity?)

            // The video layout is set only when not already VISIBLE, and a null mFragment skips
            // this step entirely.
            if (owner.mFragment?.shipinVisibility != View.VISIBLE) {
                owner.mFragment?.setShiPinLayoutVisible()
            }
        }
    }
}

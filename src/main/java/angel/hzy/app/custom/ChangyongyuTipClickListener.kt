/*
 * Switches the group chat input to the changyongyu view. It deselects the voice and "+" buttons
 * and resizes. It then schedules flAction to turn INVISIBLE after 300 ms through
 * ChangyongyuHideActionRunnable and opens the soft keyboard on chat_edit. Last, it swaps
 * changyongyu_tip_img for changyuyu_text.
 */
package angel.hzy.app.custom

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import angel.hzy.app.R
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp

//切换到常用语
class ChangyongyuTipClickListener(val owner: ChatGroupActivityCustom) : View.OnClickListener {

    override fun onClick(v: View?) {
        // A tap that AppUtil.isFastClick flags as too quick is dropped before any view changes.
        if (AppUtil.isFastClick()) {
            return
        }

        owner.findViewById<ImageButton>(R.id.yuyin_img).isSelected = false

        owner.findViewById<ImageButton>(R.id.add_img).isSelected =
            false

        owner.setHeightEmoji()

        owner.findViewById<FrameLayout>(R.id.flAction).postDelayed(ChangyongyuHideActionRunnable(this), 300)

        EditTextUtil.showSoft(owner.mContext, owner.findViewById<MsgEditText>(R.id.chat_edit))

        owner.findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
        owner.findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
    }
}

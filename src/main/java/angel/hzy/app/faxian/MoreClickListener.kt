/*
 * Click handler for a list item's "more" icon: it drops rapid repeat clicks, measures where the
 * icon sits on screen, and opens DongtaiMoreDialogFragment at a point derived from that, passing
 * the author's follow and block flags and user id. The dialog reports the chosen action through a
 * dismiss listener, which routes it to reporting, chat, follow or block for the same author.
 */
package angel.hzy.app.faxian

import android.view.View
import android.widget.ImageView
import angel.hzy.app.R
import angel.hzy.app.custom.ChatActivityCustom
import angel.hzy.app.mine.DongtaiMoreDialogFragment
import angel.hzy.app.mine.JubaoActivity
import angel.hzy.app.util.requestCareUser
import angel.hzy.app.util.requestLaheiUser
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class MoreClickListener(private val itemView: View,
                        private val adapter: DongtaiListFragmentMainAdapter,
                        private val position: Int, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val location = IntArray(2)
        itemView.findViewById<ImageView>(R.id.more_tip_img).getLocationOnScreen(location)
        val offset = AppUtil.dp2px(8f)
        // Net shift is 50dp left of the icon's left edge; at a density of 2, an icon at x=600px
        // gives 600 - 180 + 80 = 500px.
        val x = location[0] - AppUtil.dp2px(90f) + AppUtil.dp2px(40f)
        // Subtracting the status bar height makes y relative to the area below it; adding the icon
        // height and removing 8dp places the dialog just under the icon, slightly overlapping it.
        val y = location[1] - AppUtil.getStatusBarReal(adapter.fragment.mContext) + itemView.findViewById<ImageView>(R.id.more_tip_img).getHeight() - offset
        val dialog = DongtaiMoreDialogFragment.newInstance(x, y, info.isCare, info.isShield, info.userId)
        // The listener is set before show so that a choice made in the dialog is always delivered.
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // Type 1 opens the report screen for the author, 2 opens a chat with them, 3
                // follows or unfollows them, 4 blocks or unblocks them.
                when (type) {
                    1 -> JubaoActivity.newInstance(adapter.fragment.mContext, info.userId, 0, "举报")
                    2 -> ChatActivityCustom.newInstance(adapter.fragment.mContext, info.nickname, info.userId.toString())
                    3 -> requestCareUser(adapter.fragment.mContext, adapter.fragment, info, 0, info.userId, null, adapter.eventType)
                    4 -> requestLaheiUser(adapter.fragment.mContext, adapter.fragment, info)
                    else -> {
                    }
                }
            }
        }
        dialog.show(adapter.fragment.mContext.supportFragmentManager, DongtaiMoreDialogFragment::class.java.name)
    }
}

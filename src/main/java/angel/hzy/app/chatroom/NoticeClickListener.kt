/*
 * Opens the room notice dialog on click. Ordinary members see GonggaoTipDialogFragment, while the
 * owner or an admin gets GonggaoDialogFragment, whose confirmed text goes to requestUpdateGonggao.
 */
package angel.hzy.app.chatroom

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

internal class NoticeClickListener(
    private val roomFragment: ChatRoomFragment,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        // Both flags must be 0 for the tip dialog. An isOwner or isAdmin of 1 leads to the other
        // branch.
        if (roomFragment.isOwner == 0 && roomFragment.isAdmin == 0) {
            val dialog =
                GonggaoTipDialogFragment.newInstance(info.chatRoomDetails.noticeText ?: "")
            dialog.show(
                roomFragment.mContext.supportFragmentManager,
                GonggaoTipDialogFragment::class.java.getName()
            )
        } else {
            val dialog: GonggaoDialogFragment =
                GonggaoDialogFragment.newInstance(info.chatRoomDetails.noticeText ?: "")
            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(content: String) {
                    roomFragment.requestUpdateGonggao(content)
                }
            })
            dialog.show(
                roomFragment.mContext.supportFragmentManager,
                GonggaoDialogFragment::class.java.getName()
            )
        }
    }

}

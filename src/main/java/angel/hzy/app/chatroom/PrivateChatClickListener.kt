/*
 * Click handler that starts ChatActivityCustom with the clicked user's nickname and the owner's
 * objectId as a string, then dismisses the enclosing dialog.
 */
package angel.hzy.app.chatroom

import android.view.View

import androidx.fragment.app.Fragment

import angel.hzy.app.custom.ChatActivityCustom

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class PrivateChatClickListener(
    private val parent: Fragment?,
    private val owner: UserInfoDialogFragment,
    private val info: PersonInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        ChatActivityCustom.newInstance(
            owner.mContext,
            info.nickname,
            owner.objectId.toString()
        )
        // Dismissal follows the launch and applies only when the parent is a
        // ChatRoomUserInfoDialogFragment; otherwise the dialog stays open.
        if (parent is ChatRoomUserInfoDialogFragment) {
            parent.dismiss()
        }
    }
}

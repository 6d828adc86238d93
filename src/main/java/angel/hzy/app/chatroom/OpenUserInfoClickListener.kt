/*
 * Click handler that opens UserInfoActivity for the owner's objectId and then dismisses the
 * enclosing dialog. AppUtil.isFastClick drops taps that arrive too soon after a previous one.
 */
package angel.hzy.app.chatroom

import android.view.View

import androidx.fragment.app.Fragment

import angel.hzy.app.mine.UserInfoActivity

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class OpenUserInfoClickListener(
    private val parent: Fragment?,
    private val owner: UserInfoDialogFragment,
    private val info: PersonInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        UserInfoActivity.newInstance(owner.mContext, owner.objectId)
        // The activity launches whatever the parent is, but only this dialog type is closed.
        if (parent is ChatRoomUserInfoDialogFragment) {
            parent.dismiss()
        }
    }
}

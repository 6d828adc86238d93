/*
 * Click handler that opens JubaoActivity for the owner's objectId, passing 0 as its third
 * argument. It then dismisses the enclosing dialog when that dialog is a
 * ChatRoomUserInfoDialogFragment.
 */
package angel.hzy.app.chatroom

import android.view.View

import androidx.fragment.app.Fragment

import angel.hzy.app.mine.JubaoActivity

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class ReportUserClickListener(
    private val parent: Fragment?,
    private val owner: UserInfoDialogFragment,
    private val info: PersonInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Stops a double tap from opening the activity twice.
        if (AppUtil.isFastClick()) {
            return
        }
        JubaoActivity.newInstance(owner.mContext, owner.objectId, 0)
        if (parent is ChatRoomUserInfoDialogFragment) {
            parent.dismiss()
        }
    }
}

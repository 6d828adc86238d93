/*
 * Click handler that closes the enclosing dialog and ignores taps that come too quickly after a
 * previous one.
 */
package angel.hzy.app.chatroom

import android.view.View

import androidx.fragment.app.Fragment

import hzy.app.networklibrary.util.AppUtil

internal class DismissClickListener(private val parent: Fragment?) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // Any other parent, including null, leaves the click with no effect.
        if (parent is ChatRoomUserInfoDialogFragment) {
            parent.dismiss()
        }
    }
}

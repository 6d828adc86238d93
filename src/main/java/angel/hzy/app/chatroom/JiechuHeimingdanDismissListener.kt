/*
 * On confirm, shows a loading dialog, builds a request body carrying the dialog's target user id
 * and sends it through the shared request helper. JiechuHeimingdanObserver, given this listener
 * and the activity, handles the reply.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

// Confirms removing the target user from the blacklist.
class JiechuHeimingdanDismissListener(val fragment: UserInfoDialogFragment) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        fragment.mContext.showDialogLoading(true)
        val bean = BaseRequestBody.ChatRoomInfo().apply {
            // objectId is turned into text because the body field is a String.
            this.toUserId = fragment.objectId.toString()
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().jiechuLahei(bean),
            fragment.mContext,
            fragment,
            JiechuHeimingdanObserver(this, fragment.mContext)
        )
    }
}

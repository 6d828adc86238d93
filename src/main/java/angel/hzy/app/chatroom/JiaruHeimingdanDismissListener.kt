/*
 * On confirm, shows a loading dialog and sends only the target user's id, with no chat room id, to
 * laheiPerson, parsing the reply as an entity for JiaruHeimingdanObserver.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

// Confirms adding the target user to the blacklist.
class JiaruHeimingdanDismissListener(val fragment: UserInfoDialogFragment) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // The loading dialog is raised before the request starts, and nothing in this file hides
        // it again.
        fragment.mContext.showDialogLoading(true)
        val bean = BaseRequestBody.ChatRoomInfo().apply {
            this.toUserId = fragment.objectId.toString()
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().laheiPerson(bean),
            fragment.mContext,
            fragment,
            JiaruHeimingdanObserver(this, fragment.mContext)
        )
    }
}

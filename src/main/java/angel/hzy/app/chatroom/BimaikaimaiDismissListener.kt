/*
 * On confirm, builds a ChatRoomInfo body from the owning UserInfoDialogFragment's chatRoomId and
 * objectId, sends it to kaimaibimai, and leaves the string reply to BimaikaimaiObserver, which
 * holds this listener to reach the fragment.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

// Confirms toggling the target user's microphone in the chat room.
class BimaikaimaiDismissListener(val fragment: UserInfoDialogFragment) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        val bean = BaseRequestBody.ChatRoomInfo().apply {
            this.chatRoomId = fragment.chatRoomId.toString()
            this.toUserId = fragment.objectId.toString()
        }
        // The string variant matches the observer's HttpObserver<String> type, and the fragment is
        // passed beside its context.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().kaimaibimai(bean),
            fragment.mContext,
            fragment,
            BimaikaimaiObserver(this, fragment.mContext)
        )
    }
}

/*
 * Runs when the user confirms a delete-friend dialog. It shows a loading dialog and sends
 * `deleteHaoyou` for the chat's `conversationId`. The reply goes to
 * `ChatActivityCustomRequestShanchuHaoyouOnConfirmClick`.
 */
package angel.hzy.app.custom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

// 删除好友
class ChatActivityCustomRequestShanchuHaoyou(val chat: ChatActivityCustom) : BaseDialogFragment.OnDismissListener{

    /**
     * `this` is passed to the observer so the reply can reach `chat` through `parent`.
     */
    override fun onConfirmClick() {
        chat.mContext.showDialogLoading(true)
        val info = BaseRequestBody.ChatRoomInfo()
        info.toUserId = chat.conversationId
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.deleteHaoyou(info), chat.mContext, chat,
            ChatActivityCustomRequestShanchuHaoyouOnConfirmClick(this, chat.mContext))
    }
}

/*
 * Sends an xiamai request naming both the fragment's chat room and the user given at construction
 * when the dialog's confirm action fires, and passes the reply to XiamaiObserver.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

class XiamaiDismissListener(val fragment: ChatRoomFragment, private val userId: Int): BaseDialogFragment.OnDismissListener
{
    override fun onConfirmClick()
    {
        fragment.mContext.showDialogLoading(true)
        val item = BaseRequestBody.ChatRoomInfo()
        item.chatRoomId = fragment.objectId.toString()
        // userId is sent as its decimal string, so 42 becomes "42".
        item.toUserId = userId.toString()
        val apiObservable = BaseRequestUtil.getHttpApi().xiamai(item)
        BaseRequestUtil.requestApiEntity(apiObservable, fragment.mContext, fragment, XiamaiObserver(this, fragment.mContext))
    }
}

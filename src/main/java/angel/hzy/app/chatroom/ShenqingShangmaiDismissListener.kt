/*
 * Sends a shenqingShangmai request for the fragment's chat room when the dialog's confirm action
 * fires, and passes the reply to ShenqingShangmaiObserver.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

class ShenqingShangmaiDismissListener(val fragment: ChatRoomFragment): BaseDialogFragment.OnDismissListener
{
    override fun onConfirmClick()
    {
        fragment.mContext.showDialogLoading(true)
        val item = BaseRequestBody.ChatRoomInfo()
        item.chatRoomId = fragment.objectId.toString()
        val apiObservable = BaseRequestUtil.getHttpApi().shenqingShangmai(item)
        // The observer gets this listener so that it can reach the same fragment later.
        BaseRequestUtil.requestApiEntity(apiObservable, fragment.mContext, fragment, ShenqingShangmaiObserver(this, fragment.mContext))
    }
}

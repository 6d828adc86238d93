/*
 * When its dialog is confirmed, sends a red packet claim for the packet id held by the fragment
 * and hands the reply to RequestLingquHongbaoConfirmObserver.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

/**
 * 领取聊天室红包
 */
class RequestLingquHongbaoListener(val fragment : ChatRoomFragment) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {

        // The loading indicator is shown before the call, and the observer handles the reply.
        fragment.mContext.showDialogLoading(true)

        val request = BaseRequestBody.ChatRoomInfo()
        // The fragment's id is converted to a string for the request body.
        request.redPacketId = fragment.redPacketId.toString()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().lingquHongbaoChatRoom(request), fragment.mContext, fragment,
            RequestLingquHongbaoConfirmObserver(this@RequestLingquHongbaoListener, fragment.mContext))
    }
}

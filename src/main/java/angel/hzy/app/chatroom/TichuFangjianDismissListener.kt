/*
 * Runs when the dialog's confirm button is pressed: it shows the loading dialog, fills a
 * ChatRoomInfo from the fragment's chatRoomId and objectId, and sends it through tichuFangjian,
 * with TichuFangjianObserver handling the reply.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

class TichuFangjianDismissListener (internal val fragment: UserInfoDialogFragment) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        fragment.mContext.showDialogLoading(true)
        val info: BaseRequestBody.ChatRoomInfo = BaseRequestBody.ChatRoomInfo()
        info.chatRoomId = "${fragment.chatRoomId}"
        info.toUserId = "${fragment.objectId}"
        // kickOutMinutes is fixed and always sent as the string "20", not as a number.
        info.kickOutMinutes="${20}"
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.tichuFangjian(info), fragment.mContext, fragment, TichuFangjianObserver(
            this,fragment.mContext))
    }

}

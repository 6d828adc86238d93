/*
 * When the user confirms, this shows a loading dialog and sends the xiamai request for the
 * fragment's chat room and shown member; XiamaiHttpObserver handles the answer.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

class BaoxiamaiDismissListener (internal val fragment: UserInfoDialogFragment) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        fragment.mContext.showDialogLoading(true)
        val info: BaseRequestBody.ChatRoomInfo = BaseRequestBody.ChatRoomInfo()
        info.chatRoomId = "${fragment.chatRoomId}"
        info.toUserId = "${fragment.objectId}"
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.xiamai(info), fragment.mContext, fragment, XiamaiHttpObserver(
            this,fragment.mContext))
    }

}

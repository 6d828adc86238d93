/*
 * Runs when the dialog's confirm action fires. It shows a loading dialog on the chat activity's
 * context and sends the jiechuLahei request for the current conversation. The chat activity
 * supplies the context, the view given to the request helper and the target id.
 */
package angel.hzy.app.custom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

//解除黑名单接口
class ChatActivityCustomRequestJiechuheimingdan constructor(private val chatActivity:ChatActivityCustom) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        chatActivity.mContext.showDialogLoading(true)
        // The target user id is taken from conversationId, so the request concerns the
        // conversation open in the activity.
        val info = BaseRequestBody.ChatRoomInfo()
        info.toUserId = chatActivity.conversationId
        BaseRequestUtil.requestApiEntity(
            api = BaseRequestUtil.httpApi.jiechuLahei(info),
            mContext = chatActivity.mContext,
            baseView = chatActivity,
            httpObserver = object :
                HttpObserver<JPushBean>(chatActivity.mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                }

                override fun error(errorInfo: String) {
                }
            }
        )
    }
}

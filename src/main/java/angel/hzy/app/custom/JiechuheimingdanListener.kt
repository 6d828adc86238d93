/*
 * A confirm handler for a dialog: it shows the loading dialog, sends jiechuLahei with the
 * conversation id as toUserId, and leaves the response to JiechuheimingdanObserver, which receives
 * this listener and the context.
 */
package angel.hzy.app.custom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

/**
 * When the dialog is confirmed, sends jiechuLahei for the current conversation.
 */
class JiechuheimingdanListener(val custom: ChatActivityCustom) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        custom.getMContext().showDialogLoading(true)
        val ob = BaseRequestUtil.getHttpApi().jiechuLahei(BaseRequestBody.ChatRoomInfo().apply {
            toUserId = custom.conversationId
        })
        BaseRequestUtil.requestApiEntity(ob, custom.getMContext(), custom, JiechuheimingdanObserver(this, custom.getMContext()))
    }
}

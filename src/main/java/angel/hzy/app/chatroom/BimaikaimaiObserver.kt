/*
 * Handles the reply to BimaikaimaiDismissListener's request: success runs the shared success
 * helper, toasts the server message and closes the dialog, while failure only runs the shared
 * error helper.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class BimaikaimaiObserver(private val listener: BimaikaimaiDismissListener, activity: BaseActivity) : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText(t.msg)
        listener.fragment.dismiss()
    }
    override fun error(errorInfo: String) {
        // Unlike next, nothing here calls dismiss, so the dialog stays open after a failed
        // request.
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}

/*
 * On a successful reply, passes the fragment to the shared success routine, shows the server's
 * message and then closes the dialog. On failure it only passes the error text to the shared error
 * routine.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

/**
 * Handles the reply for TichuFangjianDismissListener and reaches its dialog through
 * listener.fragment.
 */
class TichuFangjianObserver(private val listener: TichuFangjianDismissListener, activity: BaseActivity) : HttpObserver<JPushBean>(activity) {

    override fun next(t: BaseResponse<JPushBean>) {
        // 请求结束后的公共基本的请求操作
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText(t.msg)
        listener.fragment.dismiss()
    }

    /**
     * The dialog is not dismissed here, so it stays open after a failed request.
     */
    override fun error(errorInfo: String) {
        // 网络请求返回错误信息的公共基本的请求操作
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }

}

/*
 * Receives the JPushBean reply to JiaruHeimingdanDismissListener's request: success runs the
 * shared success helper, toasts the server message and sets the fragment's isShield flag, while
 * failure goes only to the shared error helper.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class JiaruHeimingdanObserver(private val listener: JiaruHeimingdanDismissListener, activity: BaseActivity) : HttpObserver<JPushBean>(activity) {

    override fun next(t: BaseResponse<JPushBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText(t.msg)
        // The dialog is not dismissed, so the flag value 1 stays on the open fragment;
        // JiechuHeimingdanObserver sets the same field back to 0.
        listener.fragment.isShield = 1
    }
    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}

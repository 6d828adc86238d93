/*
 * Handles the reply to a request started from a BaoxiamaiDismissListener. On success it runs the
 * shared success handling for that listener's fragment, shows the server message, then closes the
 * fragment. On failure it only runs the shared error handling.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 下麦
 */
class XiamaiHttpObserver(private val listener: BaoxiamaiDismissListener, activity: BaseActivity) :
    HttpObserver<JPushBean>(activity) {

    override fun next(orderString: BaseResponse<JPushBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText(orderString.msg)
        // Dismissal happens only after a successful reply, so a failed request leaves the dialog
        // open for another try.
        listener.fragment.dismiss()
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}

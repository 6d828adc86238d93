/*
 * Handles the reply to a request started from a YaoqingShangmaiDismissListener. Success runs the
 * shared success handling on the listener's fragment, shows the returned msg as a centered toast
 * and dismisses that fragment. Failure passes the error text to the shared error handling.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 邀请上麦
 */
class YaoqingShangmaiHttpObserver(private val listener: YaoqingShangmaiDismissListener, activity: BaseActivity) :
    HttpObserver<JPushBean>(activity) {

    override fun next(orderString: BaseResponse<JPushBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText(orderString.msg)
        listener.fragment.dismiss()
    }

    /**
     * The fragment is not dismissed here, so the dialog stays visible after an error.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}

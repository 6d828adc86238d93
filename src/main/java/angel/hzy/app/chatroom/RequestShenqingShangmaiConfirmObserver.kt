/*
 * Handles the reply to the request sent through ShenqingShangmaiDismissListener. On success it
 * runs the shared success handling for that listener's fragment and shows the server message. On
 * failure it passes the error to the shared error handler. Unlike the red packet observer, it
 * posts no event.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

/**
 * The payload type is nullable, and only the response message is read.
 */
class RequestShenqingShangmaiConfirmObserver(private val outer:ShenqingShangmaiDismissListener, activity: BaseActivity) : HttpObserver<JPushBean?>(activity) {

    override fun next(t : BaseResponse<JPushBean?>) {

        BaseRequestUtil.nextInfoCommon(mContext, outer.fragment, null, 1)

        mContext.showToastCenterText(t.msg)
    }

    override fun error(errorInfo : String?) {

        BaseRequestUtil.errorInfoCommon(mContext, outer.fragment, errorInfo, null, 1)
    }
}

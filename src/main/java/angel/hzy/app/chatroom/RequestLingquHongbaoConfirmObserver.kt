/*
 * Handles the server reply to a chat room red packet claim. On success it runs the shared success
 * handling for the requesting fragment, shows the server message and then posts a payment success
 * event. On failure it passes the error to the shared error handler.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.showToastCenterText

class RequestLingquHongbaoConfirmObserver(private val outer:RequestLingquHongbaoListener, activity: BaseActivity) : HttpObserver<JPushBean>(activity) {

    override fun next(t : BaseResponse<JPushBean>) {

        // The fragment is taken from the listener that issued the request.
        BaseRequestUtil.nextInfoCommon(mContext, outer.fragment, null, 1)

        mContext.showToastCenterText(t.msg)

        // 投递领取红包成功
        EventBusUtil.post(PaySuccessEvent())
    }

    override fun error(errorInfo : String?) {

        BaseRequestUtil.errorInfoCommon(mContext, outer.fragment, errorInfo, null, 1)
    }
}

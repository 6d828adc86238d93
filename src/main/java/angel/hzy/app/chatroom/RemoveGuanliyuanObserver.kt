/*
 * Handles the removeGuanliyuan reply by passing the fragment to BaseRequestUtil's shared success
 * or error routine. Only the success path shows the server message and clears the admin flag on
 * the listener's person record.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class RemoveGuanliyuanObserver(private val listener: RemoveGuanliyuanConfirmListener, activity: BaseActivity) : HttpObserver<JPushBean>(activity) {

    override fun next(t: BaseResponse<JPushBean>) {
        // 请求结束后的公共基本的请求操作
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText(t.msg)
        // Setting isAdmin to 0 keeps the locally held record in step with the server without
        // reloading it.
        listener.info.subjoinParameter.chatRoomUserCurrentRecordsInfo.isAdmin = 0
    }

    override fun error(errorInfo: String) {
        // 网络请求返回错误信息的公共基本的请求操作
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }

}

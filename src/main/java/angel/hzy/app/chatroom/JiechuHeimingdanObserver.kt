/*
 * Mirrors JiaruHeimingdanObserver for the request from JiechuHeimingdanDismissListener: the same
 * helpers and toast run, but success clears the fragment's isShield flag.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class JiechuHeimingdanObserver(private val listener: JiechuHeimingdanDismissListener, activity: BaseActivity) : HttpObserver<JPushBean>(activity) {

    override fun next(t: BaseResponse<JPushBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText(t.msg)
        // Only this value, 0 instead of 1, differs from the add path; unlike BimaikaimaiObserver,
        // the fragment is left open.
        listener.fragment.isShield = 0
    }
    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}

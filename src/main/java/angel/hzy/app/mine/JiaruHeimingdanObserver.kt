/*
 * Handles the result of a blacklist request for the fragment held by the listener. On success it
 * shows the server message in a centred toast and sets the fragment's isShield to 1. On failure it
 * passes the error to the shared error handler and leaves isShield unchanged.
 */
package angel.hzy.app.mine

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 拉黑结果: on success the profile is marked as blacklisted (isShield 1).
 */
class JiaruHeimingdanObserver(private val listener: JiaruHeimingdanListener, activity: BaseActivity) : HttpObserver<JPushBean>(activity) {

    override fun next(t: BaseResponse<JPushBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        mContext.showToastCenterText(t.msg)
        // The flag is set only after the server accepts the request, so a failed request leaves
        // the profile unblocked.
        listener.fragment.isShield = 1
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}

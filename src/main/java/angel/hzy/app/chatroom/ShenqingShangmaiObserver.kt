/*
 * Handles the reply to the shenqingShangmai request. On success and on error it passes the context
 * and the listener's fragment to the shared BaseRequestUtil handlers, and on success it also shows
 * the server message as a centered toast.
 */
package angel.hzy.app.chatroom

import android.app.Activity
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 申请上麦
 */
class ShenqingShangmaiObserver(private val listener: ShenqingShangmaiDismissListener, activity: BaseActivity) : HttpObserver<JPushBean>(activity)
{

    /**
     * mContext is cast to Activity for the toast, and that cast throws if the context is not an
     * Activity.
     */
    override fun next(t: BaseResponse<JPushBean>)
    {
        BaseRequestUtil.nextInfoCommon(mContext, listener.fragment, null, 1)
        (mContext as Activity).showToastCenterText(t.msg)
    }

    override fun error(errorInfo: kotlin.String?)
    {
        BaseRequestUtil.errorInfoCommon(mContext, listener.fragment, errorInfo, null, 1)
    }
}

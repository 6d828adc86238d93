/*
 * Handles the reply to the xiamai request the same way as ShenqingShangmaiObserver: the shared
 * BaseRequestUtil handlers receive the listener's fragment on both success and error, and success
 * also shows the server message.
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
 * 下麦
 */
class XiamaiObserver(private val listener: XiamaiDismissListener, activity: BaseActivity) : HttpObserver<JPushBean>(activity)
{

    /**
     * The toast text is t.msg as returned, and the cast to Activity throws if mContext is not one.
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

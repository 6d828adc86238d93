package angel.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

/**
 * Keeps the match rules text for MainTabFragment; a click-driven fetch then shows the rules
 * dialog, also after a failure (with the built-in text).
 */
class RequestPipeiGuizeObserver(
    private val fragment: MainTabFragment,
    private val isFromClick: Boolean,
    activity: BaseActivity
) : HttpObserver<String>(activity) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        fragment.guizeTipStr = t.data ?: ""
        if (isFromClick) {
            fragment.yuyinpipeiTipDialog(fragment.guizeTipStr)
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
        if (isFromClick) {
            fragment.yuyinpipeiTipDialog(fragment.guizeTipStr)
        }
    }
}

/*
 * Replaces the url load with a server request for agreement HTML by type, then renders the
 * returned text in the inherited WebView. The loading state is shown before the request and is
 * cleared by nextInfoCommon or errorInfoCommon. retry runs the whole request again.
 */
package angel.hzy.app.common

import android.content.Context
import android.content.Intent

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

/**
 * Shows an agreement text that the server keeps by type (1 user agreement, 2 privacy policy).
 */
class XieyiActivity : WebViewActivity() {

    companion object {
        fun newInstance(mContext: Context, type: Int, title: String) {
            mContext.startActivity(
                Intent(mContext, XieyiActivity::class.java).putExtra("type", type).putExtra("title", title)
            )
        }
    }

    override fun loadContent() {
        showEmptyLoading()
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().getXieyi(intent.getIntExtra("type", 1)),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@XieyiActivity, null)
                    // Null data renders an empty page. The base url is null, so the HTML is shown
                    // as returned.
                    webView.loadDataWithBaseURL(null, t.data ?: "", "text/html", "utf-8", null)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@XieyiActivity, errorInfo, null)
                }
            }
        )
    }

    /**
     * Repeats the full load, showEmptyLoading included.
     */
    override fun retry() {
        loadContent()
    }
}

/*
 * Loads server-kept HTML into the WebView inherited from WebViewActivity. start puts a type code
 * and a title into the Intent, and loadContent fetches getXieyi for that type. Subclasses differ
 * only in the type they pass to start; this class uses 6.
 */
package angel.hzy.app.faxian

import android.content.Context
import android.content.Intent

import angel.hzy.app.common.WebViewActivity

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

/**
 * The community rules, a text the server keeps by type (getXieyi); the anti-fraud guide and the
 * minor protection page show theirs the same way.
 */
open class ShequgongyueActivity : WebViewActivity() {

    companion object {
        fun newInstance(mContext: Context) = start(mContext, ShequgongyueActivity::class.java, 6, "社区公约")

        internal fun start(mContext: Context, cls: Class<out ShequgongyueActivity>, type: Int, title: String) {
            mContext.startActivity(Intent(mContext, cls).putExtra("type", type).putExtra("title", title))
        }
    }

    override fun loadContent() {
        showEmptyLoading()
        // A missing type extra falls back to 6, the community rules.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.getXieyi(intent.getIntExtra("type", 6)), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ShequgongyueActivity, null)
                    // A null body loads an empty page; with a null base URL, relative links in the
                    // HTML have no origin to resolve against.
                    webView.loadDataWithBaseURL(null, t.data ?: "", "text/html", "utf-8", null)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ShequgongyueActivity, errorInfo, null)
                }
            })
    }

    /**
     * Retry repeats the whole fetch, including the loading view.
     */
    override fun retry() {
        loadContent()
    }
}

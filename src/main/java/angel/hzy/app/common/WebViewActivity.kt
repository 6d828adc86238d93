/*
 * Loads the url extra into a WebView with JavaScript and DOM storage enabled, under a title bar.
 * initView sets up the bar and the settings and then calls loadContent. Subclasses override
 * loadContent to supply content another way. Back steps through web history before leaving, and
 * onDestroy destroys the WebView before the activity.
 */
package angel.hzy.app.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader

/**
 * Shows a web page (url) under a title bar.
 */
open class WebViewActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, url: String, title: String = "") {
            mContext.startActivity(
                Intent(mContext, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title)
            )
        }
    }

    /**
     * Looked up on first use, which has to come after the layout is set; a null result would throw
     * against the non-null type.
     */
    protected val webView: WebView by lazy { findViewById<WebView>(R.id.web_view) }

    override fun getLayoutId(): Int = R.layout.common_activity_webview

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<View>(R.id.view_temp_common), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(intent.getStringExtra("title") ?: "")
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        loadContent()
    }

    protected open fun loadContent() {
        // A missing url extra loads an empty string.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        webView.destroy()
        super.onDestroy()
    }
}

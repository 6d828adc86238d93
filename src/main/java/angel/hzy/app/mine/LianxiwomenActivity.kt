/*
 * Shows a contact screen filled from the server. When the screen opens, initView sets up the
 * header and calls initData, which calls requestData. requestData sends three separate getXieyi
 * requests, with arguments 3, 4 and 5. Each successful response fills its own text view and gives
 * the matching copy button a click handler that copies the same value. The views are the only
 * state the requests share, and each request writes to a different pair of views.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil

import kotlinx.android.synthetic.main.mine_activity_lianxiwomen.*

class LianxiwomenActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the screen with a plain intent that carries no extras, so the screen needs
         * nothing from its caller. The method returns nothing, despite its name.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, LianxiwomenActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_lianxiwomen
    }

    // Gives root_layout to the base class as the view it uses for its empty layout.
    override fun getEmptyLayout(): View {
        return root_layout
    }

    // The lifecycle overrides onCreate, onPause and onResume only call super. Loading happens from
    // initView instead.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    // The two true flags go to AppUtil as they stand. The header must be set up here before
    // initData runs, because the response handlers expect the screen's views to exist.
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            layout_header,
            true,
            true
        )
        layout_header.setTitle("联系我们")
        initData()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        requestData()
    }

    // The three requests start one after another, and none waits for another. Their responses can
    // arrive in any order. Each handler writes only its own views, so the order does not change
    // the result.
    private fun requestData() {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.getXieyi(3), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // Every success handler makes the same shared call with null and 1, whatever
                    // the data holds.
                    BaseRequestUtil.nextInfoCommon(mContext, this@LianxiwomenActivity, null, 1)
                    // 联系方式
                    val s = t.data
                    // If the data is null or empty, qq_text keeps its layout text and
                    // fuzhi_qq_text gets no listener, so tapping it does nothing.
                    if (!s.isNullOrEmpty()) {
                        qq_text.setText(s)
                        // The listener holds on to s, the value from this response. Later changes
                        // to qq_text do not change what gets copied.
                        fuzhi_qq_text.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // 多次点击
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                AppUtil.copy(mContext, s, "已复制")
                            }
                        })
                    }

                }

                // On failure the views stay as they are in the layout. No retry is made, and the
                // other two requests are not affected.
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LianxiwomenActivity, errorInfo, null, 1)
                }
            })
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.getXieyi(4), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LianxiwomenActivity, null, 1)
                    //官网
                    val s = t.data
                    // This follows the same rule as the first request. If data is null or empty,
                    // guanwang_text is not filled and fuzhi_guanwang_text does nothing.
                    if (!s.isNullOrEmpty()) {
                        guanwang_text.setText(s)
                        fuzhi_guanwang_text.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // 多次点击
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                AppUtil.copy(mContext, s, "已复制")
                            }
                        })
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LianxiwomenActivity, errorInfo, null, 1)
                }
            })
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.getXieyi(5), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@LianxiwomenActivity, null, 1)
                    val s = t.data
                    // With no data, youxiang_text is not filled and fuzhi_youxiang_text gets no
                    // click handler.
                    if (!s.isNullOrEmpty()) {
                        //邮箱
                        youxiang_text.setText(s)
                        fuzhi_youxiang_text.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // 多次点击
                                if (AppUtil.isFastClick()) {
                                    return
                                }
                                AppUtil.copy(mContext, s, "已复制")
                            }
                        })
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LianxiwomenActivity, errorInfo, null, 1)
                }
            })
    }


}

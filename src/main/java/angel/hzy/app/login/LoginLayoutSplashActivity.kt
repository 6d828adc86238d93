/*
 * Shows a login entry screen that reads its launch options from the intent and offers two ways in:
 * a confirm button that continues to LoginLayoutTaskActivity, and a third-party login started by
 * weixinLogin. Both are blocked behind an agreement checkbox whenever that checkbox is on screen.
 * requestWxLogin, an override of the base activity, sends the third-party account to the login
 * API, then routes either to phone binding or to LoginUtil.dealLoginData. loginTipMsg can redirect
 * in onCreate or raise a tip dialog in initView, and isFinishAll later decides whether finish
 * plays a custom exit transition.
 */
package angel.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.WebViewActivity
import angel.hzy.app.common.XieyiActivity

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.weixinLogin
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import kotlinx.android.synthetic.main.login_activity_login_splash.*

class LoginLayoutSplashActivity : AppBaseActivity() {
    companion object {
        /**
         * Builds the launch intent using the same extra keys that onCreate reads back, so renaming
         * a key on one side silently falls back to the field defaults on the other.
         */
        fun newInstance(
            mContext: Context,
            entryType: Int,
            dealType: Int,
            isFinishAll: Boolean = true,
            isYijiandenglu: Boolean = true,
            loginTipMsg: String = ""
        ) {
            var intent = Intent(mContext, LoginLayoutSplashActivity::class.java)
                .putExtra("entryType", entryType)
                .putExtra("dealType", dealType)
                .putExtra("isFinishAll", isFinishAll)
                .putExtra("loginTipMsg", loginTipMsg)
            var isActivity = mContext is Activity
            // Starting an activity from a non-Activity context, such as an Application, needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (!isActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            mContext.startActivity(intent)
            // The enter transition plays only when isFinishAll is false and the caller is an
            // Activity. This matches finish(), which plays the same animation pair on exit under
            // the same isFinishAll condition.
            if (!isFinishAll && isActivity) {
                (mContext as Activity).overridePendingTransition(
                    R.anim.start_anim,
                    R.anim.out_anim
                )
            }
        }
    }

    // The initial values also act as defaults when an extra is missing; for example, isFinishAll
    // stays true if the intent has no "isFinishAll" key.
    private var entryType: Int = 0
    private var dealType: Int = 0
    private var loginTipMsg: String = ""
    private var isFinishAll: Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.login_activity_login_splash
    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // All extras are read before super.onCreate is called, so the fields already hold their
        // launch values by the time initView runs.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        loginTipMsg = intent.getStringExtra("loginTipMsg") ?: ""
        isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        // Both conditions must hold: with isFinishAll true but dealType 1,
        // AppManager.finishAllActivity is not called.
        if (isFinishAll && dealType == 2) {
            AppManager.finishAllActivity()
        }
        // A message containing "异地" opens LoginDealActivity with the string resource and the
        // arguments 4 and 1, while this screen still goes on to create itself.
        if (loginTipMsg.contains("异地")) {
            LoginDealActivity.newInstance(
                    this,
                    getString(R.string.chongshemima_str),
                    4,
                    1
            )
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun startFloatView(): Boolean {
        return false
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            view_temp_login,
            true,
            false
        )
        initViewType()
        initData()

        // A message containing "封禁" is shown in a tip dialog. requestWxLogin's error path builds
        // the identical dialog, so a style change must be made in both places.
        if (loginTipMsg.contains("封禁")) {
            val dialogFragment = AppTipDialogFragment.newInstance(
                loginTipMsg, "", R.color.gray_3, true, true, "知道了", "取消",
                R.color.white, R.color.gray_6,
                R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true
            )
            dialogFragment.show(
                mContext.supportFragmentManager,
                AppTipDialogFragment::class.java.name
            )
        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {

    }

    // Agreement is checked only when xieyi_content_layout, xieyi_layout and agree_layout are all
    // VISIBLE, and the result is then agree_img's selected state. If any of the three is INVISIBLE
    // or GONE, this returns true, so a hidden checkbox never blocks login.
    fun isAgreeXieyi(): Boolean {
        if (xieyi_content_layout.visibility == View.VISIBLE) {
            if (xieyi_layout.visibility == View.VISIBLE) {
                if (agree_layout.visibility == View.VISIBLE) {
                    return agree_img.isSelected
                }
            }
        }
        return true
    }

    private fun initViewType() {
        // Header with local/online server switches is only shown in debug builds
        layout_header.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        layout_header.backImg.visibility = View.VISIBLE
        layout_header.fabiaoText.text = "本地"
        layout_header.fabiaoText.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        layout_header.fabiaoText2.text = "线上"
        layout_header.fabiaoText2.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        // Each debug switch is debounced with isFastClick. setHttpUrlLocal gets true from the "本地"
        // text and false from the "线上" text.
        layout_header.fabiaoText.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            setHttpUrlLocal(mContext, true)
            mContext.showToast("使用本地Url")
        }
        layout_header.fabiaoText2.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            setHttpUrlLocal(mContext, false)
            mContext.showToast("使用线上Url")
        }
        denglu_tip_layout.visibility = View.INVISIBLE
        // Guards run in order: the debounce first, then the agreement check with a toast. Only
        // then are the launch options passed on to LoginLayoutTaskActivity and this screen
        // finished, so the exit transition in finish applies.
        confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (!isAgreeXieyi()) {
                mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            LoginLayoutTaskActivity.newInstance(mContext, entryType, dealType, isFinishAll, true, "", true)
            finish()
        }

        weixin_imgbtn.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            if (!isAgreeXieyi()) {
                mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            weixinLogin(mContext)
        }

        yonghuxieyi.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XieyiActivity.newInstance(mContext, 1, getString(R.string.yonghu_xieyi_str_title))
        }
        yinsizhengce.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            WebViewActivity.newInstance(
                mContext,
                HttpClient.getYinsizhengceUrl(), "隐私政策"
            )
        }
        // The checkbox starts unselected every time initView runs. Tapping anywhere on
        // agree_layout toggles it.
        agree_img.isSelected = false
        agree_layout.setOnClickListener {
            agree_img.isSelected = !agree_img.isSelected
        }
    }

    // Sends a LoginBody whose thirdOpenId is platformAccount, with loginType "3". The loading
    // dialog opened here is closed on every response path below.
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        showDialogLoading(true)
        var loginBody = BaseRequestBody.LoginBody()
        loginBody.thirdOpenId = platformAccount
        loginBody.loginType = "3"
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().login(loginBody), mContext, this,
                object : HttpObserver<LoginInfoBean>(mContext) {
                    override fun next(bean: BaseResponse<LoginInfoBean>) {
                        showDialogLoading(false)
                        // If data is null, only the loading dialog is hidden. Otherwise the login
                        // info is stored first. Then isBindingPhone 0 opens LoginDealActivity with
                        // arguments 5 and 1, and any other value, such as 1, goes to
                        // LoginUtil.dealLoginData.
                        bean.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            if (it.isBindingPhone == 0) {
                                LoginDealActivity.newInstance(mContext, getString(R.string.bind_phone_str), 5, 1)
                            } else {
                                LoginUtil.dealLoginData(mContext, it)
                            }
                        }
                    }

                    override fun error(errorInfo: String?) {
                        // A null or empty message, or one without "封禁", falls to the toast branch.
                        // A message containing "封禁" gets the same tip dialog as initView.
                        if (!errorInfo.isNullOrEmpty() && errorInfo.contains("封禁")) {
                            showDialogLoading(false)
                            val dialogFragment = AppTipDialogFragment.newInstance(
                                errorInfo, "", R.color.gray_3, true, true, "知道了", "取消",
                                R.color.white, R.color.gray_6,
                                R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true
                            )
                            dialogFragment.show(
                                mContext.supportFragmentManager,
                                AppTipDialogFragment::class.java.name
                            )
                        } else {
                            showDialogLoading(false)
                            mContext.showToast(errorInfo)
                        }
                    }

                })
    }

    override fun finish() {
        super.finish()
        // Plays the custom transition only when this screen was opened with isFinishAll false,
        // which matches newInstance.
        if (!isFinishAll) {
            mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }

}

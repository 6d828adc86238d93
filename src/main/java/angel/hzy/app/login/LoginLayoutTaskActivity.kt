/*
 * Hosts the login screen. It reads its launch options from the intent, fills a one-page ViewPager
 * with the code, password or register fragment chosen by entryType, and wires up the header
 * buttons, the agreement toggle and the weixinLogin button. After the first layout pass it
 * measures two heights and sizes login_parent_layout from them. onKeyboardHeightChanged later
 * resizes that same view as the keyboard shows or hides. requestWxLogin posts the third-party id
 * to the login API and then opens phone binding, runs normal login handling, or shows the error.
 */
package angel.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.WebViewActivity
import angel.hzy.app.common.XieyiActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.service.ForegroundService
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.weixinLogin
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

/**
 * 登录界面
 */
class LoginLayoutTaskActivity : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * Chooses the single page in initViewpager: 1 is code login, 2 is password login and 3 is
     * register; any other value leaves the pager with no pages.
     */
    private var entryType = 0
    /**
     * This and loginHeight are set only in the post block of initViewType and stay 0 until the
     * first layout pass has run.
     */
    private var xieyiHeight = 0
    private var loginHeight = 0
    /**
     * Compared only against 2 in onCreate; other values change nothing here.
     */
    private var dealType = 0

    /**
     * When false, opening and closing use the custom start/out animations; when true and dealType
     * is 2, onCreate first calls AppManager.finishAllActivity.
     */
    private var isFinishAll = true
    private var isFromLoginSplash = false
    private var loginTipMsg = ""
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * The transition override comes after super.finish so that it applies to this closing.
     */
    override fun finish() {
        super.finish()
        if (!isFinishAll) {
            mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    override fun startFloatView(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate so the fields hold the launch values before
        // base-class setup runs; a missing extra keeps the field's default.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        loginTipMsg = intent.getStringExtra("loginTipMsg") ?: ""
        isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        isFromLoginSplash = intent.getBooleanExtra("isFromLoginSplash", isFromLoginSplash)

        if (isFinishAll && dealType == 2) {
            AppManager.finishAllActivity()
        }

        // A tip message containing "异地" opens LoginDealActivity with arguments 4 and 1 straight
        // away, before this activity's own setup.
        if (loginTipMsg.contains("异地")) {
            LoginDealActivity.newInstance(this, getString(R.string.chongshemima_str), 4, 1)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the service is stopped each time this screen returns to the
        // foreground.
        ForegroundService.stopService(this)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.view_temp_login), true, true)
        // The provider reports to onKeyboardHeightChanged and is closed in onDestroy.
        keyboardHeightProvider = KeyboardHeightProvider(mContext as Activity, this)
        keyboardHeightProvider?.start()
        initViewType()
        initViewpager()
        initData()
        // A tip containing "封禁" is shown in a dialog as soon as the views are built;
        // requestWxLogin uses the same dialog for the same text.
        if (loginTipMsg.contains("封禁")) {
            AppTipDialogFragment.newInstance(
                loginTipMsg,  "",
                R.color.gray_3, true, true,
                "知道了", "取消",
                R.color.white, R.color.gray_6,
                R.drawable.maincolor_big_bg_selector,
                R.drawable.corner_big_gray_ec_gradient, true)
                .show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

    private var isShowKeyboard = false
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$height", "location")
        isShowKeyboard = isShow
        // Events that arrive before loginHeight is measured are ignored. Otherwise the height uses
        // AppUtil.keyBoardHeight, not the height argument. For example, loginHeight 1200 with a
        // 500 keyboard gives 700; when the keyboard hides and xieyiHeight is 150, it gives 1050.
        if (loginHeight == 0) {
        } else
            if (isShow) {
                viewSetLayoutParamsWh(findViewById(R.id.login_parent_layout), LinearLayout.LayoutParams.MATCH_PARENT, loginHeight - AppUtil.keyBoardHeight)
            } else {
                viewSetLayoutParamsWh(findViewById(R.id.login_parent_layout), LinearLayout.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.close()
        // ExecutorObj is torn down together with this activity.
        ExecutorObj.destroy()
    }

    /**
     * The agree_img state counts only when xieyi_content_layout, xieyi_layout and agree_layout are
     * all visible. If any of them is hidden, this returns true, so a hidden agreement never blocks
     * login.
     */
    fun isAgreeXieyi(): Boolean {
        return if (findViewById<LinearLayout>(R.id.xieyi_content_layout).visibility == View.VISIBLE && findViewById<LinearLayout>(R.id.xieyi_layout).visibility == View.VISIBLE && findViewById<FrameLayout>(R.id.agree_layout)
            .visibility == View.VISIBLE
        ) {

            findViewById<ImageView>(R.id.agree_img).isSelected

        } else true
    }

    private fun initViewType() {
        findViewById<LayoutHeader>(R.id.layout_header).visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).backImg.visibility = View.VISIBLE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.text = "本地"
        // The two header texts appear only in DEBUG builds and switch the request base URL through
        // setHttpUrlLocal.
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText2.text = "线上"
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText2.visibility = if (LogUtil.DEBUG) View.VISIBLE else View.GONE
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText.setOnClickListener {
            // isFastClick drops repeated taps so that one press acts once.
            if (AppUtil.isFastClick())
                return@setOnClickListener
            setHttpUrlLocal(mContext, true)
            showToast(mContext as Activity, "使用本地Url")
        }
        findViewById<LayoutHeader>(R.id.layout_header).fabiaoText2.setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            setHttpUrlLocal(mContext, false)
            showToast(mContext as Activity, "使用线上Url")
        }
        findViewById<LinearLayout>(R.id.denglu_tip_layout).visibility = View.VISIBLE
        // post defers the work until after layout so the parent's height is non-zero. measure(0,
        // 0) passes UNSPECIFIED specs, which gives xieyi_layout its natural height.
        findViewById<LinearLayout>(R.id.login_parent_layout_parent).post {
            loginHeight = findViewById<LinearLayout>(R.id.login_parent_layout_parent).height
            findViewById<LinearLayout>(R.id.xieyi_layout).measure(0, 0)
            xieyiHeight = findViewById<LinearLayout>(R.id.xieyi_layout).measuredHeight
            LogUtil.show("login_parent_layout_parent.height:$loginHeight xieyi_layout.height:$xieyiHeight", "loginHeight")
            viewSetLayoutParamsWh(findViewById(R.id.login_parent_layout), LinearLayout.LayoutParams.MATCH_PARENT, loginHeight - xieyiHeight)
        }

        findViewById<ImageView>(R.id.weixin_imgbtn).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            // Login is refused with a toast until isAgreeXieyi passes.
            if (!isAgreeXieyi()) {
                showToast(mContext as Activity, getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            weixinLogin(mContext)
        }

        findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            XieyiActivity.newInstance(mContext, 1, getString(R.string.yonghu_xieyi_str_title))
        }

        findViewById<TextViewApp>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            WebViewActivity.newInstance(mContext, HttpClient.getYinsizhengceUrl(), "隐私政策")
        }
        // The agreement starts checked only when the launch came through the splash screen.
        findViewById<ImageView>(R.id.agree_img).isSelected = isFromLoginSplash
        findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener { findViewById<ImageView>(R.id.agree_img).isSelected = !findViewById<ImageView>(R.id.agree_img).isSelected }
    }

    private fun initViewpager() {
        mList.clear()
        when (entryType) {
            1 -> mList.add(LoginFragmentByCode.newInstance(entryType))
            2 -> mList.add(LoginFragmentByPwd.newInstance(entryType))
            3 -> mList.add(LoginFragmentByRegister.newInstance(entryType))
        }
        // The limit equals the page count, which is 0 or 1.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    /**
     * Sends platformAccount as thirdOpenId with loginType "3"; name and url are not sent.
     */
    override fun requestWxLogin(platformAccount: String, name: String, url: String) {
        showDialogLoading(true)
        val loginBody = BaseRequestBody.LoginBody()
        loginBody.thirdOpenId = platformAccount
        loginBody.loginType = "3"
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.login(loginBody), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {

            override fun next(t: BaseResponse<LoginInfoBean>) {
                showDialogLoading(false)
                val data = t.data
                // A response with null data only hides the loading dialog.
                if (data != null) {
                    LoginUtil.setLoginInfo(mContext, data)
                    // The login info is stored first. A value of 0 then opens phone binding in
                    // mode 5; any other value goes through dealLoginData.
                    if (data.getIsBindingPhone() == 0) {
                        LoginDealActivity.newInstance(mContext, getString(R.string.bind_phone_str), 5, 1)
                    } else {
                        LoginUtil.dealLoginData(mContext, data)
                    }
                }
            }

            override fun error(errorInfo: String?) {
                // Both branches hide the loading dialog. Ban text gets the dialog; any other
                // error, including null, goes to a toast.
                if (!errorInfo.isNullOrEmpty() && errorInfo.contains("封禁")) {
                    showDialogLoading(false)
                    AppTipDialogFragment.newInstance(
                        errorInfo,"",
                        R.color.gray_3, true, true,
                        "知道了", "取消",
                        R.color.white, R.color.gray_6,
                        R.drawable.maincolor_big_bg_selector,
                        R.drawable.corner_big_gray_ec_gradient, true)
                        .show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    showDialogLoading(false)
                    showToast(mContext as Activity, errorInfo)
                }
            }
        })
    }

    private fun loginTemp() {
        MainActivity.newInstance(mContext)
    }

    private fun initData() {

    }

    companion object {
        /**
         * Unless isFromLoginSplash is true, the call goes to LoginLayoutSplashActivity instead.
         * isYijiandenglu is passed on only on that path.
         */
        fun newInstance(
            mContext: Context, entryType: Int, dealType: Int, isFinishAll: Boolean = true, isYijiandenglu: Boolean = true,
            loginTipMsg: String = "", isFromLoginSplash: Boolean = false
        ) {
            if (!isFromLoginSplash) {
                LoginLayoutSplashActivity.newInstance(mContext, entryType, dealType, isFinishAll, isYijiandenglu, loginTipMsg)
            } else {
                val intent = Intent(mContext, LoginLayoutTaskActivity::class.java).putExtra("entryType", entryType).putExtra("dealType", dealType).putExtra("isFinishAll", isFinishAll).putExtra("isFromLoginSplash", isFromLoginSplash).putExtra("loginTipMsg", loginTipMsg)
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (mContext !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                mContext.startActivity(intent)
                // The custom animation applies only when the caller is an Activity and isFinishAll
                // is false.
                if (!isFinishAll && mContext is Activity) {
                    mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
                }
            }
        }
    }
}

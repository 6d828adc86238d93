/*
 * Runs a settings screen whose rows mostly open other screens or start an action, and every click
 * listener first checks AppUtil.isFastClick so quick repeat taps are dropped. initView wires all
 * listeners, fills the version and cache-size labels, then calls initData, which shows the
 * empty-page loading state and sends the first requestData. onResume repeats requestData only
 * after the first resume, which the isFirstResume flag tracks, so the first load is not sent
 * twice. Logout sends a request, clears stored login info, closes the app's web socket and opens
 * the login flow before finishing. The update check runs through requestUpgrade, which
 * onActivityResult also calls again for one request code when the result is OK.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.App
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.UpdateAppOperateUtil
import angel.hzy.app.common.ViewPagerActivity
import angel.hzy.app.common.WebViewActivity
import angel.hzy.app.login.LoginDealActivity
import angel.hzy.app.login.LoginLayoutTaskActivity
import angel.hzy.app.login.LoginUtil
import angel.hzy.app.util.isNoLoginToLogin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.GlideCacheUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setHttpUrlLocal
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

/**
 * Provides getLayoutId, getEmptyLayout and retry as overrides for AppBaseActivity, and does all
 * view wiring in initView.
 */
class SettingActivity : AppBaseActivity() {

    companion object {

        /**
         * Starts the settings screen only when isNoLoginToLogin returns true for the given
         * context; when it returns false, nothing is started from here.
         */
        fun newInstance(mContext: Context) {
            if (mContext.isNoLoginToLogin()) {
                val intent = Intent(mContext, SettingActivity::class.java)
                mContext.startActivity(intent)
            }
        }

    }

    //第一次进入界面不网络请求数据
    private var isFirstResume = true

    /**
     * 缺省页所覆盖的根布局
     */
    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    /**
     * 缺省页重试
     */
    override fun retry() {
        // Uses the same loading-then-request order as initData, so a retry from the empty page
        // shows the loading state while the request is pending.
        showEmptyLoading()
        requestData()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext, findViewById(R.id.layout_header),
            true,
            mContext.isDefaultSelector()
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("设置")
        // Debug builds get two header buttons that switch the base URL between local and remote;
        // the inner visibility checks test LogUtil.DEBUG again, so inside this block both buttons
        // always become VISIBLE.
        if (LogUtil.DEBUG) {
            findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().text = "本地"
            findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility =
                if (LogUtil.DEBUG) View.VISIBLE else View.GONE
            findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText2().text = "线上"
            findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText2().visibility =
                if (LogUtil.DEBUG) View.VISIBLE else View.GONE
            findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // The first header text passes true to setHttpUrlLocal and the second passes
                // false; the toast only confirms which one was chosen.
                mContext.setHttpUrlLocal(true)
                mContext.showToast("使用本地Url")
            }
            findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText2().setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                mContext.setHttpUrlLocal(false)
                mContext.showToast("使用线上Url")
            }
        }

        //退出登录
        findViewById<TextViewApp>(R.id.logout_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val dialogd = AppTipDialogFragment.newInstance(
                "确定退出登录吗？",
                "退出登录",
                R.color.gray_3,
                true,
                true,
                "退出登录",
                "取消"
            )
            dialogd.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    // Order matters here: the logout request goes out first, then the stored login
                    // info is cleared, the socket is closed and the login flow opens; finish()
                    // removes this screen so pressing back cannot return to it after logout.
                    mContext.requestTuichuDenglu()


                    LoginUtil.clearLoginInfo(mContext)
                    // The type check keeps the cast from failing; if webSocketUtil is null, the
                    // safe call skips closeConnect.
                    if (application is App) {
                        val mBaseApp = application as App
                        mBaseApp.webSocketUtil?.closeConnect()
                    }
                    LoginLayoutTaskActivity.newInstance(
                        mContext,
                        1,
                        2
                    )
                    finish()
                }
            })
            val manager = mContext.supportFragmentManager
            dialogd.show(manager, AppTipDialogFragment::class.java.name)
        }

        //检查更新
        findViewById<LayoutTextWithContent>(R.id.jianchagengxin).setContentStr(
            "V" + packageManager.getPackageInfo(
                packageName,
                0
            ).versionName
        )

        //清除缓存
        val clearCache = GlideCacheUtil.getInstance().getCacheSize(mContext)
        // The size text is read once, when the view is set up, and is not refreshed on resume;
        // only a finished cache clear replaces it.
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr(clearCache)
        findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val dialogd = AppTipDialogFragment.newInstance(
                "确定清除数据缓存吗？"
            )
            dialogd.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    mContext.showDialogLoading(true)
                    // Clearing runs on an executor from ExecutorObj, off the main thread, so the
                    // UI stays responsive; hiding the loading dialog and updating the label go
                    // back through runOnUiThread, because views must only be touched on the UI
                    // thread.
                    val service = ExecutorObj.newExecutorService()
                    service.execute {
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        runOnUiThread {
                            mContext.showDialogLoading(false)
                            // The label is set to the literal 0KB and is not measured again after
                            // clearing.
                            findViewById<LayoutTextWithContent>(R.id.qingchuhuancun).setContentStr(
                                "0KB"
                            )
                        }
                    }
                }
            })
            val manager = supportFragmentManager
            dialogd.show(manager, AppTipDialogFragment::class.java.name)
        }

        //我的资料
        findViewById<LayoutTextWithContent>(R.id.wodeziliao).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UpdateUserInfoActivity.newInstance(mContext)
        }
        //帮助反馈
        findViewById<LayoutTextWithContent>(R.id.bangzhu_fankui).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            //帮助与反馈
            TousuJianyiActivity.newInstance(mContext)
        }
        //隐私设置
        findViewById<LayoutTextWithContent>(R.id.yinsi_shezhi_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            YinsiShezhiActivity.newInstance(mContext)
        }
        //账号与安全
        findViewById<LayoutTextWithContent>(R.id.zhanghao_anquan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ZhanghaoanquanActivity.newInstance(mContext)
        }

        //字体大小
        findViewById<LayoutTextWithContent>(R.id.zitidaxiao).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
        }

        //登录密码  找回密码
        findViewById<LayoutTextWithContent>(R.id.denglumima).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Opens LoginDealActivity with a title and two numeric arguments that
            // LoginDealActivity reads.
            LoginDealActivity.newInstance(
                mContext,
                "找回登录密码",
                4,
                1
            )
        }

        //收费设置
        findViewById<LayoutTextWithContent>(R.id.shoufeishezhi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ShoufeiShezhiActivity.newInstance(mContext)
        }

        //消息提醒设置
        findViewById<LayoutTextWithContent>(R.id.xiaoxitixing_shezhi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            XiaoxiTixingShezhiActivity.newInstance(mContext)
        }

        //隐私设置
        findViewById<LayoutTextWithContent>(R.id.yinsi_shezhi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
        }

        //个性化选项
        findViewById<LayoutTextWithContent>(R.id.gexinghuaxuanxiang).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            GexinghuaActivity.newInstance(mContext)
        }

        //隐私政策
        findViewById<LayoutTextWithContent>(R.id.yinsizhengce).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The page address comes from HttpClient.getYinsizhengceUrl each time the row is
            // tapped, so a changed base URL applies to it.
            WebViewActivity.newInstance(
                mContext,
                HttpClient.getYinsizhengceUrl(),
                "隐私政策"
            )
        }

        //黑名单
        findViewById<LayoutTextWithContent>(R.id.heimingdan).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ViewPagerActivity.newInstance(mContext, 19)
        }

        //删除账号
        findViewById<TextViewApp>(R.id.shanchu_zhanghao).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
        }

        //青少年模式
        findViewById<LayoutTextWithContent>(R.id.qingshaonianmoshi).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            QingshaonianMoshiActivity.newInstance(mContext)
        }

        //检查更新
        findViewById<LayoutTextWithContent>(R.id.jianchagengxin).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Runs the same update request as the one repeated from onActivityResult.
            requestUpgrade()
        }

        //关于我们
        findViewById<LayoutTextWithContent>(R.id.about_us).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AboutUsActivity.newInstance(mContext)
        }

        // Called last, so all listeners and labels are set before the first data request and its
        // loading state begin.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // The first resume comes right after initView, which already sent a request through
        // initData, so it is skipped; later resumes, such as coming back from a screen opened
        // here, send requestData again.
        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    private fun initData() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // The loaded data is not handled in this class; this activity and a null third argument
        // are passed to BaseRequestUtil.nextInfoCommon, which handles the result.
        BaseRequestUtil.nextInfoCommon(mContext, this, null)
    }

    private fun initViewData(info: PersonInfoBean) {
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * 获取升级信息
     */
    private fun getUpgradeExt(json: String?): UpgradeInfoBean? {
        // Only non-empty strings that start with an opening brace are parsed: null, an empty
        // string or text starting with a bracket return null at once. If Gson throws while
        // parsing, the stack trace is printed and null is returned too, so callers only ever get a
        // parsed bean or null.
        if (!json.isNullOrEmpty() && json.startsWith("{")) {
            return try {
                Gson().fromJson(
                    json,
                    object : TypeToken<UpgradeInfoBean>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return null
    }

    private fun requestUpgrade() {
        // The loading dialog is shown before the request; the error callback hides it again.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getUpgradeInfo(),
            mContext,
            this,
            object : HttpObserver<UpgradeInfoBean>(mContext) {
                override fun next(t: BaseResponse<UpgradeInfoBean>) {
                    // On success, nextInfoCommon is called with this activity, null and an extra
                    // argument of 1, before the upgrade data is checked.
                    BaseRequestUtil.nextInfoCommon(mContext, this@SettingActivity, null, 1)
                    val upgradeInfo = t.data
                    // When the response carries no data, checkAndroidO is skipped and nothing more
                    // happens in this callback.
                    if (upgradeInfo != null) {

                        // Passes this activity, the upgrade info and true to checkAndroidO; since
                        // the activity is passed in, a result started from there can come back
                        // through onActivityResult.
                        UpdateAppOperateUtil.checkAndroidO(
                            this@SettingActivity,
                            upgradeInfo,
                            true
                        )
                    }
                }

                override fun error(errorInfo: String?) {
                    mContext.showDialogLoading(false)
                    // Every error from the upgrade request, whatever its errorInfo, shows the same
                    // fixed message.
                    mContext.showToast("当前已是最新版本")
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // resultCode -1 is Activity.RESULT_OK; only that result with request code 10012 runs the
        // whole update check again, including its loading dialog, and any other result does
        // nothing beyond the superclass call.
        if (resultCode == -1 && requestCode == 10012) {
            requestUpgrade()
        }
    }
}

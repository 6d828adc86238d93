/*
 * Runs the app's launch screen: on first launch a consent dialog gates the privacy grants for the
 * analytics and map SDKs and the permission request. permissionResult then shows a cached splash
 * image, loads a randomly chosen splash ad and starts a countdown driven by handler. The screen
 * leaves through the countdown reaching zero, the skip label, the ad closing or failing after it
 * loaded, or a tap on the image. Each path opens MainActivity when isNoLoginToLogin returns true,
 * then finishes and clears handler's queue. The flags isClickAd, isAdDismiss, isPause and
 * isFirstResume let the ad callbacks and onResume agree on which of them exits.
 */
package angel.hzy.app.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.base.App
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.FloatChatCallUtil
import angel.hzy.app.chatroom.FloatGiftMsgUtil
import angel.hzy.app.custom.FloatMsgUtil
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.util.isNoLoginToLogin

import com.amap.api.maps.MapsInitializer
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.umeng.commonsdk.UMConfigure

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getSplashSkipHtml
import hzy.app.networklibrary.util.getSplashUrl
import hzy.app.networklibrary.util.setFirstResumeApp
import hzy.app.networklibrary.util.setSplashSkipHtml
import hzy.app.networklibrary.util.setSplashUrl
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.common_activity_splash.*

import java.util.Random

class SplashActivity : AppBaseActivity(),
    PermissionUtil.IPermissionResult {

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    /**
     * 倒计时
     */
    private fun initTime() {
        // Each tick steps the label down by one and shows negatives as 0. With time = 5 it takes
        // five ticks, one second apart, to reach 0.
        time--
        tiaoguo.text = "跳过 | ${if (time < 0) 0 else time}S"
        if (time <= 0) {    //时间结束跳转主页
            if (isNoLoginToLogin(getMContext())) {
                MainActivity.newInstance(getMContext())
            }
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            // Pending messages are removed after finishing so no queued tick calls initTime again.
            handler.removeCallbacksAndMessages(null)
        } else {
            // The posted runnable sends message 0 after one second, and handleMessage then ignores
            // it once finishing.
            handler.postDelayed({ handler.sendEmptyMessage(0) }, 1000L)
        }
    }

    /**
     * Seconds left on the skip label. initView sets it from TIME_DURATION, and
     * permissionResultDeal raises it to 5 only when a cached splash image exists.
     */
    var time = 0//倒计时时间

    /**
     * 倒计时handler
     */
    @SuppressLint("HandlerLeak")
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only message 0 drives the countdown, and the isFinishing check drops a tick that was
            // queued before one of the exit paths ran.
            if (msg.what == 0 && !isFinishing) {
                initTime()
            }
        }
    }

    override fun initView() {
        time = TIME_DURATION
        tiaoguo.text = "跳过 | ${time}S"
        // Pads the skip layout down by the status bar height so the label stays clear of that
        // area.
        tiaoguo_tip_layout.setPadding(0, AppUtil.getStatusHeight(getMContext()), 0, 0)
        AppUtilJava.hideSystemUI(this@SplashActivity)
    }

    private var isRecreate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Written before super.onCreate so the extra is already present when the base onCreate
        // runs.
        intent.putExtra("initImmersionBar", false)
        isRecreate = intent.getBooleanExtra("isRecreate", isRecreate)
        // A restart request closes every other activity and clears all four floating windows and
        // their stored data before the base setup runs.
        if (isRecreate) {
            //移动到头部，删除堆栈的其他activity对象
            AppManager.finishAllActivity()
            FloatUtil.setChatRoomInfo(null)
            FloatUtil.stopFloatView()
            FloatChatCallUtil.setCallPersonInfo(null)
            FloatChatCallUtil.stopFloatView()
            FloatMsgUtil.setChatInfo(null)
            FloatMsgUtil.stopFloatView()
            FloatGiftMsgUtil.setChatInfo(null)
            FloatGiftMsgUtil.stopFloatView()
        }
        super.onCreate(savedInstanceState)
        // When this screen is not the root of its task, for example when launched again while the
        // app is already running, it closes at once and none of the setup below runs.
        if (!isTaskRoot) {
            finish()
            return
        }
        // Confirming the dialog records the grants, marks the first run as done through
        // setFirstResumeApp and runs App.init before asking for permissions. Dismissing it
        // finishes the screen without any of that.
        if (getFirstResumeApp(getMContext())) {
            FirstAppTipDialogFragment.newInstance().apply {
                mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        UMConfigure.submitPolicyGrantResult(this@SplashActivity, true)
                        MapsInitializer.updatePrivacyShow(this@SplashActivity, true, true)
                        MapsInitializer.updatePrivacyAgree(this@SplashActivity, true)
                        setFirstResumeApp(this@SplashActivity.getMContext())
                        (application as? App)?.init()
                        PermissionUtil.requestPermissions(this@SplashActivity.getMContext(), this@SplashActivity)
                    }

                    override fun onDismissClick() {
                        finish()
                    }
                }
            }.show(supportFragmentManager, FirstAppTipDialogFragment::class.java.name)
        } else {
            // Later launches skip the dialog but submit the same grants before the permission
            // request.
            UMConfigure.submitPolicyGrantResult(this, true)
            MapsInitializer.updatePrivacyShow(this@SplashActivity, true, true)
            MapsInitializer.updatePrivacyAgree(this@SplashActivity, true)
            PermissionUtil.requestPermissions(getMContext(), this)
        }
    }

    companion object {

        /**
         * isRecreate travels as an extra that onCreate reads, and only the restart case gets the
         * custom transition.
         */
        fun newInstance(mContext: BaseActivity, isRecreate: Boolean = false) {
            mContext.startActivity(Intent(mContext, SplashActivity::class.java).apply {
                putExtra("isRecreate", isRecreate)
            })
            if (isRecreate)
                mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }

        /**
         * Delay before the first tick when no cached image has raised time above 1.
         */
        const val DURATION = 3500L//倒计时间隔
        /**
         * Starting countdown value set by initView. At 0, the first tick already ends the screen.
         */
        const val TIME_DURATION = 0//展示时间
    }

    object MyHandler : Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.common_activity_splash
    }

    override fun restartAllAct(): Boolean {
        return false
    }

    override fun startFloatView(): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any posted tick so nothing runs initTime after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Callback from PermissionUtil.requestPermissions; the splash content and timers start only
     * from here.
     */
    override fun permissionResult() {
        permissionResultDeal()
    }

    private fun permissionResultDeal() {
        // 1.获取缓存的数据
        val splashUrl = getSplashUrl(getMContext())
        val skipHtml = getSplashSkipHtml(getMContext())
        // 2.如果获取到缓存路径就显示数据
        if (splashUrl.isNotEmpty()) {
                time = 5
                tiaoguo.text = "跳过 | ${time}S"
                tiaoguo_tip_layout.visibility = View.VISIBLE
                LogUtil.show("====有缓存====", "splash")
                splash_img.setImageURLRound(splashUrl, 0, true, 0, 0, 0)
                splash_img.setOnClickListener {
                    if (AppUtil.isFastClick())
                        return@setOnClickListener
                    if (skipHtml.isNotEmpty()) {
                        if (isNoLoginToLogin(getMContext())) {
                            MainActivity.newInstance(getMContext())
                        }
                        WebViewActivity.newInstance(getMContext(), skipHtml)
                        finish()
                        handler.removeCallbacksAndMessages(null)
                    }
                }
        }
        // 3.加载开屏广告
        requestData()
        // 4.设置定时
        if (time > 1) {
            tiaoguo_tip_layout.visibility = View.VISIBLE
        } else {
            tiaoguo_tip_layout.visibility = View.INVISIBLE
        }
        tiaoguo.setOnClickListener {
            if (AppUtil.isFastClick())
                return@setOnClickListener
            // Disabling the label blocks a second click that slips past the fast-click check.
            tiaoguo.isEnabled = false
            if (isNoLoginToLogin(getMContext())) {
                MainActivity.newInstance(getMContext())
            }
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            handler.removeCallbacksAndMessages(null)
        }
        // Worked example without a cached image: time stays 0 and the label is hidden. After 3500
        // ms, initTime drops time to -1, shows 0S and exits, unless onADLoaded has cleared the
        // queue first.
        if (time > 1) {
            handler.postDelayed({ handler.sendEmptyMessage(0) }, 1000L)
        } else {
            handler.postDelayed({ handler.sendEmptyMessage(0) }, DURATION)
        }
    }

    private fun initViewData(data: List<KindInfoBean>) {
        if (data.isNotEmpty()) {
            time = 5
            tiaoguo.text = "跳过 | ${time}S"
            tiaoguo_tip_layout.visibility = View.VISIBLE
            val url = data[0].url
            val skipHtml = data[0].skipHtml
            setSplashUrl(getMContext(), url ?: "")
            setSplashSkipHtml(getMContext(), skipHtml ?: "")
            if (!url.isNullOrEmpty()) {
                splash_img.setImageURLRound(url, 0, true, 0, 0, 0)
                splash_img.setOnClickListener {
                    if (AppUtil.isFastClick())
                        return@setOnClickListener
                    if (!skipHtml.isNullOrEmpty()) {
                        if (isNoLoginToLogin(getMContext())) {
                            MainActivity.newInstance(getMContext())
                        }
                        WebViewActivity.newInstance(getMContext(), skipHtml)
                        finish()
                        handler.removeCallbacksAndMessages(null)
                    }
                }
            }
        } else {
            setSplashUrl(getMContext(), "")
            setSplashSkipHtml(getMContext(), "")
        }
    }

    /**
     * Set by onADClicked and cleared on each ad tick; while it is true, onADDismissed leaves the
     * exit to onResume.
     */
    private var isClickAd = false
    private var isAdDismiss = false
    /**
     * Set once onADLoaded fires; it decides whether onNoAD exits or retries.
     */
    private var isLoadAdSuccess = false

    /**
     * 开屏广告
     */
    private var mSplashAD: SplashAD? = null
    /**
     * Set in onPause and cleared in onResume; while it is true, onADDismissed defers to onResume.
     */
    private var isPause = false

    private fun requestData() {
        // 随机选取一个开屏广告位ID
        val posIdArr = arrayOf(
            Constant.POS_ID_SPLAH1,
            Constant.POS_ID_SPLAH2,
            Constant.POS_ID_SPLAH3,
            Constant.POS_ID_SPLAH4,
            Constant.POS_ID_SPLAH5
        )
        // nextInt(5) yields 0 to 4, one index for each entry in posIdArr.
        val index = Random().nextInt(5)
        val posIdSplash = posIdArr[index]
        LogUtil.show("SplashAD load POS_ID_SPLAH:${posIdSplash}", "广告")
        mSplashAD = SplashAD(this, posIdSplash, object : SplashADListener {
            override fun onADDismissed() {
                LogUtil.show("onADDismissed", "广告")
                // Records the dismissal so onResume can finish the screen later when the user
                // clicked the ad or the screen was paused.
                isAdDismiss = true
                // 未点击广告且未暂停时直接进入应用，否则在onResume中处理
                if (!isClickAd && !isPause) {
                    if (isNoLoginToLogin(getMContext())) {
                        MainActivity.newInstance(getMContext())
                    }
                    finish()
                    overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
                    handler.removeCallbacksAndMessages(null)
                }
            }

            override fun onNoAD(error: AdError?) {
                LogUtil.show("onNoAD ${error?.errorCode} ${error?.errorMsg}", "广告")
                // After a successful load, a failure ends the splash. Before any load, it requests
                // again with a fresh random position while the countdown keeps running, so the
                // countdown still ends the screen if no ad ever loads.
                if (isLoadAdSuccess) {
                    if (isNoLoginToLogin(getMContext())) {
                        MainActivity.newInstance(getMContext())
                    }
                    finish()
                    overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
                    handler.removeCallbacksAndMessages(null)
                } else {
                    if (!isFinishing)
                        requestData()
                }
            }

            override fun onADPresent() {
                LogUtil.show("onADPresent", "广告")
            }

            override fun onADClicked() {
                LogUtil.show("onADClicked", "广告")
                isClickAd = true//点击过广告
            }

            override fun onADTick(millisUntilFinished: Long) {
                LogUtil.show("onADTick  millisUntilFinished：${millisUntilFinished}", "广告")
                // Each tick clears both flags, so only a click or dismissal after the latest tick
                // is seen by onADDismissed and onResume.
                isClickAd = false
                isAdDismiss = false
            }

            override fun onADExposure() {
                LogUtil.show("onADExposure", "广告")
            }

            override fun onADLoaded(expireTimestamp: Long) {
                LogUtil.show("onADLoaded  expireTimestamp：${expireTimestamp}", "广告")
                isLoadAdSuccess = true
                // A loaded ad takes over: clearing the queue stops the countdown, so the exit then
                // comes from the ad's own callbacks or the skip label.
                handler.removeCallbacksAndMessages(null)
            }
        }, 2000)
        // Fetches the ad and shows it full screen inside splash_container.
        mSplashAD?.fetchFullScreenAndShowIn(splash_container)
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume. On later ones, such as returning from a clicked ad, a
        // dismissal that onADDismissed deferred finishes the splash here.
        if (!isFirstResume && isAdDismiss) {
            if (isNoLoginToLogin(getMContext())) {
                MainActivity.newInstance(getMContext())
            }
            finish()
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            handler.removeCallbacksAndMessages(null)
        }
        isPause = false
        isFirstResume = false
    }

    /**
     * Cleared at the end of the first onResume, so the deferred-exit check runs only on later
     * resumes.
     */
    private var isFirstResume = true //首次不要执行onResume中的代码

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun initAlivcVod(activity: Activity) {
        // Runs the default supplied by PermissionUtil.IPermissionResult, chosen with the qualified
        // super call.
        super<PermissionUtil.IPermissionResult>.initAlivcVod(activity)
    }
}

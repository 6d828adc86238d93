package hzy.app.networklibrary.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar

import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.StringUtil

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/** Set once a screen has been created in this process; false again after the process died. */
private var processStarted = false

/**
 * The activity every screen extends: shows getLayoutId() and calls initView(); holds the request
 * subscriptions, the loading dialog, the empty page, the status bar, and the hooks HttpObserver
 * calls on a token, ban, profile or phone answer (the app's base activity fills them).
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    val mContext: BaseActivity
        @JvmName("mContextValue") get() = this

    fun getMContext(): BaseActivity = this

    val subscription = CompositeSubscription()
    private val emptyLayoutHelper = EmptyLayoutHelper(this)
    private var loadingDialog: Dialog? = null
    private var mImmersionBar: ImmersionBar? = null

    open fun getLayoutId(): Int = 0

    open fun initView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Brought back after the process died: start again from the launcher screen.
        if (savedInstanceState != null && !processStarted && restartAllAct()) {
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
            AppManager.finishAllActivity()
            finish()
            return
        }
        processStarted = true
        AppManager.addActivity(this)
        registerEventBus(this)
        if (getLayoutId() != 0) setContentView(getLayoutId())
        if (intent.getBooleanExtra("initImmersionBar", true)) initImmersionBar()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
        subscription.unsubscribe()
        loadingDialog?.dismiss()
        AppManager.removeActivity(this)
    }

    // region status bar
    fun immersionBar(): ImmersionBar? {
        if (mImmersionBar == null) mImmersionBar = ImmersionBar.with(this)
        return mImmersionBar
    }

    open fun initImmersionBar() {
        immersionBar()?.transparentStatusBar()?.statusBarDarkFont(isDefaultSelector(), 0.2f)?.init()
    }

    /** Whether the screen has the light default look, with dark status bar text. */
    open fun isDefaultSelector(): Boolean = true
    // endregion

    // region work off the main thread: getData runs on a worker, then dealData (or dealError) on the main thread
    fun queryDB(isFirst: Boolean = true) {
        subscription.add(
            Observable.fromCallable { getData(isFirst) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dealData(isFirst) }, { dealError(isFirst) })
        )
    }

    open fun getData(isFirst: Boolean) {}

    open fun dealData(isFirst: Boolean) {}

    open fun dealError(isFirst: Boolean) {}
    // endregion

    // region loading dialog and empty page
    fun showDialogLoading(isShow: Boolean, isCancelable: Boolean = true) {
        if (!isShow) {
            dismissDialogLoading()
            return
        }
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: Dialog(this).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }
        loadingDialog = dialog
        dialog.setCancelable(isCancelable)
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissDialogLoading() {
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }

    override fun showEmptyLoading() {
        emptyLayoutHelper.showLoading()
    }

    override fun showEmptyContentView() {
        emptyLayoutHelper.showContent()
    }

    override fun showEmptyNoDataView(text: String) {
        emptyLayoutHelper.showNoData(text)
    }

    override fun showEmptyFailView(error: String?) {
        emptyLayoutHelper.showFail(error)
    }

    override fun emptyLoadingIsVisible() = emptyLayoutHelper.isVisible()
    // endregion

    // region login state and the tips HttpObserver calls
    /** Whether a user is logged in. */
    val isLoginOnly: Boolean
        @JvmName("loginOnly") get() = StringUtil.getIsLoginOnly()

    fun isLoginOnly(): Boolean = StringUtil.getIsLoginOnly()

    /** The token is no longer valid (answer 401). */
    open fun tokenInvalid(msg: String?) {}

    /** Tells the server the user logs out. */
    open fun requestTuichuDenglu() {}

    /** The account is banned (answer 998). */
    open fun jubaoFenghao(msg: String?, bannedEndTime: String?, bannedCause: String?) {}

    /** The action needs the real-name check. */
    open fun renzhengTipDialog(msg: String?) {}

    /** The profile must be completed first (answer 504/506). */
    open fun updateUserInfoTipDialog(msg: String?) {}

    /** A phone number must be bound first (answer 505). */
    open fun bindPhoneTipDialog(msg: String?) {}

    /** A share of the video vodId went out. */
    open fun shareResult(vodId: Int?, userId: Int?) {}

    /** The WeChat account arrived (platform account, name, avatar); by default it logs in with it. */
    open fun requestThirdInfo(platformAccount: String, name: String, url: String) {
        requestWxLogin(platformAccount, name, url)
    }

    /** Logs in with the WeChat account (the login screens do it). */
    open fun requestWxLogin(platformAccount: String, name: String, url: String) {}

    /** Whether this screen, brought back after the process died, restarts the app instead. */
    open fun restartAllAct(): Boolean = true

    /** Whether the floating windows show over this screen. */
    open fun startFloatView(): Boolean = true
    // endregion
}

/*
 * Hands Retrofit-style API objects to callers, subscribes request Observables for a screen, and
 * resets that screen's loading UI once a request fails or finishes. Each requestApi* method does
 * the same thing for a different response type. It observes results on the Android main thread,
 * passes them to the caller's HttpObserver, and can record the subscription in the activity's
 * subscription set. errorInfoCommon and nextInfoCommon close refresh layouts and loading dialogs,
 * then switch the BaseView to its fail or content state.
 */
package hzy.app.networklibrary.base

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.R
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.util.showToast

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 公共方法请求类
 * */
object BaseRequestUtil {

    // 功能开关
    const val IS_USER_API = true
    /**
     * As a const val this is inlined into callers at compile time, so changing it needs those
     * callers rebuilt.
     */
    const val IS_USER_CHONGZHI_API = true
    const val IS_USER_MEIYAN = false

    /**
     * 是否调用API接口
     * */
    private var isUserApi = true

    /**
     * 获取API接口类
     * */
    fun getHttpApi(): API {
        return HttpClient.create()
    }

    val httpApi: API
        /**
         * Without this JvmName the getter would compile to getHttpApi(), which clashes with the
         * function above on the JVM.
         */
        @JvmName("httpApiValue") get() = getHttpApi()

    /**
     * 获取API接口类（实例化方式）
     * */
    fun getHttpInstanceApi(tokenValue: String?, httpMessage: HttpClientInstance.IHttpMessage? = null): API {
        // Unlike getHttpApi, this builds a new HttpClientInstance on every call, passing the token
        // and the optional message callback (null by default).
        return HttpClientInstance().create(tokenValue, httpMessage = httpMessage)
    }

    //region 请求封装基类

    /**
     * 请求API
     * */
    fun requestApiEntity(
        api: Observable<out BaseResponse<out BaseDataBean>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<out BaseDataBean>,
        isAddSubscription: Boolean = true
    ) {

        // While isUserApi is false no request is made: nextInfoCommon runs with no refresh layout
        // and entry type 0, so the loading dialog closes and the empty-content view shows as if
        // the call succeeded.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null, 0)
            return
        }

        // With a null baseView nothing is subscribed, so httpObserver never gets a callback.
        baseView?.apply {
            // Adding to mContext.subscription lets the activity cancel the request together with
            // its other subscriptions; the else branch leaves the subscription untracked.
            // observeOn(mainThread) keeps observer callbacks on the UI thread.
            if (isAddSubscription)
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
                )
            else
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
        }

    }

    /**
     * 请求API
     * */
    fun requestApiListString(
        api: Observable<out BaseResponse<out List<String>>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<out List<String>>,
        isAddSubscription: Boolean = true
    ) {

        // Same flow as requestApiEntity, for responses carrying a list of strings.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null, 0)
            return
        }

        baseView?.apply {
            if (isAddSubscription)
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
                )
            else
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
        }

    }

    /**
     * 请求API
     * */
    fun requestApiPageList(
        api: Observable<out BaseResponse<out BasePageInfoBean<out BaseDataBean>>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<out BasePageInfoBean<out BaseDataBean>>,
        isAddSubscription: Boolean = true
    ) {

        // Same flow, for paged responses wrapped in BasePageInfoBean.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null, 0)
            return
        }

        baseView?.apply {
            if (isAddSubscription)
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
                )
            else
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
        }

    }

    /**
     * 请求API
     * */
    fun requestApiString(
        api: Observable<BaseResponse<String>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<String>,
        isAddSubscription: Boolean = true
    ) {

        // Same flow, for a plain String payload.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null, 0)
            return
        }

        baseView?.apply {
            if (isAddSubscription)
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
                )
            else
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
        }

    }

    /**
     * 请求API
     * */
    fun requestApiInt(
        api: Observable<BaseResponse<Int>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<Int>,
        isAddSubscription: Boolean = true
    ) {

        // Same flow, for an Int payload.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null, 0)
            return
        }

        baseView?.apply {
            if (isAddSubscription)
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
                )
            else
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
        }

    }

    /**
     * 请求API
     * */
    fun requestApiBoolean(
        api: Observable<BaseResponse<Boolean>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<Boolean>,
        isAddSubscription: Boolean = true
    ) {

        // Same flow, for a Boolean payload.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null, 0)
            return
        }

        baseView?.apply {
            if (isAddSubscription)
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
                )
            else
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
        }

    }

    /**
     * 请求API
     * */
    fun requestApiAny(
        api: Observable<BaseResponse<Any>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<Any>,
        isAddSubscription: Boolean = true
    ) {

        // Same flow, for an untyped payload.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null, 0)
            return
        }

        baseView?.apply {
            if (isAddSubscription)
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
                )
            else
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
        }

    }

    /**
     * 请求API
     * */
    fun requestApiList(
        api: Observable<out BaseResponse<out List<out BaseDataBean>>>,
        mContext: BaseActivity,
        baseView: BaseView?,
        httpObserver: HttpObserver<out List<BaseDataBean?>?>,
        isAddSubscription: Boolean = true
    ) {

        // Same flow, for a list of BaseDataBean items.
        if (!isUserApi) {
            nextInfoCommon(mContext, baseView, null, 0)
            return
        }

        baseView?.apply {
            if (isAddSubscription)
                mContext.subscription.add(
                    api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
                )
            else
                api.observeOn(AndroidSchedulers.mainThread()).subscribe(httpObserver)
        }

    }

    /**
     * 请求错误且之后代码
     * */
    fun errorInfoCommon(
        mContext: BaseActivity, baseView: BaseView?,
        error: String?, srl: SmartRefreshLayout?,
        requestEntryType: Int = 0, isShowToast: Boolean = true, isForceShowToast: Boolean = false
    ) {

        // Passing false ends the pull-to-refresh and load-more animations as failed.
        srl?.finishRefresh(false)
        srl?.finishLoadmore(false)
        // Both the activity's dialog and the BaseView's own dialog are closed, because a fragment
        // or dialog fragment may show its own.
        mContext.showDialogLoading(false)
        when (baseView) {
            is BaseActivity -> {
                baseView.showDialogLoading(false)
            }
            is BaseFragment -> {
                baseView.showDialogLoading(false)
            }
            is BaseDialogFragment -> {
                baseView.showDialogLoading(false)
            }
        }
        // Only entry type 0 switches the page to the fail view with the error text; any other
        // value leaves the current content visible.
        if (requestEntryType == 0)
            baseView?.showEmptyFailView(error)

        // A toast appears only if the empty-loading view is hidden or isForceShowToast is set.
        // Example: on a first load with the loading view still visible and no force, no toast is
        // shown and the fail view carries the message.
        if (isShowToast && baseView != null && (isForceShowToast || !baseView.emptyLoadingIsVisible())) {
            // A null or empty error falls back to a generic message. An error equal to the
            // wangluo_buhao_text resource string is not shown as a toast.
            if (error.isNullOrEmpty()) {
                mContext.showToast("服务器未知异常")
            } else if (error != mContext.getString(R.string.wangluo_buhao_text)) {
                mContext.showToast(error)
            }
        }
    }

    /**
     * 请求后执行的代码
     * */
    fun nextInfoCommon(
        mContext: BaseActivity,
        baseView: BaseView?,
        srl: SmartRefreshLayout? = null,
        requestEntryType: Int = 0
    ) {

        // The zero delay ends refresh and load-more at once, marked as successful.
        srl?.finishRefresh(0, true)
        srl?.finishLoadmore(0, true)
        mContext.showDialogLoading(false)
        when (baseView) {
            is BaseActivity -> {
                baseView.showDialogLoading(false)
            }
            is BaseFragment -> {
                baseView.showDialogLoading(false)
            }
            is BaseDialogFragment -> {
                baseView.showDialogLoading(false)
            }
        }
        // Entry type 0 switches to the content view; other values leave the view state unchanged.
        if (requestEntryType == 0)
            baseView?.showEmptyContentView()
    }
    //endregion

}

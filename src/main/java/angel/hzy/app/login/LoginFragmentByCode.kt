/*
 * Runs a two-step SMS verification screen. On the phone page, confirm checks the number and asks
 * the server to send a code; a successful send starts a countdown and opens another login page
 * with entry type 8. On a page in code mode, confirm checks the code and then either logs in or
 * cancels the account, depending on entryType. The countdown runs on a java.util.Timer thread that
 * only posts empty messages to mHandler, so initTime, which edits views, runs on the handler's
 * thread. The fields time, timer and mHandler are shared by next, initTime and onDestroy, so
 * onDestroy must stop both the timer and any queued messages.
 */
package angel.hzy.app.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.App
import angel.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp

import java.util.Timer
import java.util.TimerTask

/**
 * 验证码登录
 */
class LoginFragmentByCode : BaseFragment() {

    companion object {

        /**
         * Stores entryType in the arguments Bundle, which the framework restores when it recreates
         * the fragment, so onCreate can read it back.
         */
        fun newInstance(entryType: Int): LoginFragmentByCode {
            val fragment = LoginFragmentByCode()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Chooses the page mode: 8 and 12 switch to code entry, and 12 also makes confirm cancel the
     * account instead of logging in. Any other value, including the default 0, keeps the phone
     * page.
     */
    private var entryType = 0
    /**
     * Assigned only in next, right before it is scheduled on the new Timer.
     */
    private lateinit var timerTask: TimerTask
    private val isUserApi = true
    private var timer = Timer()
    /**
     * Handler() binds to the looper of the thread that builds the fragment. The timer thread never
     * touches views itself; it only sends messages here, and each message runs one initTime step.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left in the resend countdown. initTime lowers it by one per tick and puts it back to
     * 60 when it reaches zero.
     */
    private var time = 60

    override fun getEmptyLayout(): View {
        // The cast fails at runtime if root_layout is not a FrameLayout.
        return mView!!.findViewById<View>(R.id.root_layout) as FrameLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // If the key is missing, getInt returns 0, which leaves the phone page.
            entryType = args.getInt("entryType")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_code
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before the view exists, so root setup is deferred until isInitView
        // is true.
        if (!isInitView) {
            return
        }
        // Root setup runs only while the page is visible and isInitRoot is false. onCreateView
        // makes the same check for pages that are visible when first created.
        if (isUserVisible() && !isInitRoot) {

            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        if (isUserVisible()) {

            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {

        // Both fields drive the same confirm view. Its alpha therefore follows whichever field was
        // edited last: typing in the phone field sets 1, and then clearing the code field sets
        // 0.5.
        setTextWatch(mView.findViewById(R.id.phone_edit), mView.findViewById(R.id.confirm_text), mView.findViewById(R.id.phone_edit), mView.findViewById(R.id.code_edit))

        setTextWatch(mView.findViewById(R.id.code_edit), mView.findViewById(R.id.confirm_text), mView.findViewById(R.id.phone_edit), mView.findViewById(R.id.code_edit))

        // The cursor is placed at the end of the prefilled number so the user can keep typing or
        // deleting from there.
        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext.getInputPhone())
        mView.findViewById<EditTextApp>(R.id.phone_edit).setSelection(mContext.getInputPhone().length)

        // This shortcut is shown only when LogUtil.DEBUG is true.
        mView.findViewById<TextViewApp>(R.id.other_login_text).setVisibility(if (LogUtil.DEBUG) View.VISIBLE else View.GONE)
        // entryType 8 (login) and 12 (cancel account) are the pages where the sent code is entered.
        if (entryType == 8 || entryType == 12) {
            mView.findViewById<LinearLayout>(R.id.phone_layout).setVisibility(View.GONE)
            mView.findViewById<LinearLayout>(R.id.code_layout).setVisibility(View.VISIBLE)
            mView.findViewById<TextViewApp>(R.id.confirm_text).setText(if (entryType == 12) "确认注销" else "登录")
        }
        mView.findViewById<TextViewApp>(R.id.other_login_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                LoginLayoutActivity.newInstance(mContext, 2, 1)
            }
        })
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val layout1 = mView.findViewById<LinearLayout>(R.id.phone_layout)
                // Each check runs only for a section that is visible. On the code-entry page the
                // phone section is gone, so the phone number is not checked there.
                if (layout1.getVisibility() == View.VISIBLE) {

                    val phoneStr = mView.findViewById<EditTextApp>(R.id.phone_edit).getText().toString()
                    if (!AppUtil.isPhoneNo(phoneStr)) {

                        mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                        return
                    }
                }
                val layout = mView.findViewById<LinearLayout>(R.id.code_layout)
                if (layout.getVisibility() == View.VISIBLE) {

                    val codeStr = mView.findViewById<EditTextApp>(R.id.code_edit).getText().toString()
                    if (TextUtils.isEmpty(codeStr)) {

                        mContext.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                        return
                    }
                }

                AppUtil.hideInput(mContext)

                // The agreement must be accepted only when the host is one of these two
                // activities; with any other host, this check is skipped.
                if (mContext is LoginLayoutActivity) {
                    val loginLayoutActivity = mContext as LoginLayoutActivity

                    if (!loginLayoutActivity.isAgreeXieyi()) {

                        loginLayoutActivity.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                        return
                    }
                } else if (mContext is LoginLayoutTaskActivity) {
                    val loginLayoutTaskActivity = mContext as LoginLayoutTaskActivity

                    if (!loginLayoutTaskActivity.isAgreeXieyi()) {

                        loginLayoutTaskActivity.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                        return
                    }
                }

                // The phone page requests a code; after a successful send, next() opens the page
                // where the code is entered, and there confirm sends the code.
                if (layout.getVisibility() == View.VISIBLE) {
                    requestData(mView.findViewById<EditTextApp>(R.id.phone_edit).getText().toString(), mView.findViewById<EditTextApp>(R.id.code_edit).getText().toString())
                } else {
                    requestGetCode(mView.findViewById<EditTextApp>(R.id.phone_edit).getText().toString())
                }
            }
        })
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The number is read from phone_edit even on the code-entry page, where the field
                // is hidden but still holds the prefilled text.
                val phoneStr = mView.findViewById<EditTextApp>(R.id.phone_edit).getText().toString()
                if (!AppUtil.isPhoneNo(phoneStr)) {

                    mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                    return
                }

                AppUtil.hideInput(mContext)

                // The button is disabled before the request so repeated taps cannot send more
                // codes. On error, requestGetCode enables it again; on success it stays disabled
                // and the countdown controls it.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).setEnabled(false)
                requestGetCode(phoneStr)
            }
        })
    }

    private fun setTextWatch(editView: EditText, confirmView: View, vararg views: EditText) {

        // The confirm view starts dimmed. Alpha only changes how it looks: taps are still handled,
        // and the click handler checks the input.
        confirmView.setAlpha(0.5f)
        editView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                mContext.setRect(editView, event)
                // Returning false lets the EditText keep its normal touch handling, such as focus
                // and cursor placement, after setRect runs.
                return false
            }
        })
        editView.addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(editView, true) {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                mContext.setDrawable(mContext, editView, R.drawable.input_delete)

                // An empty field dims the confirm view to 0.5; any text restores it to 1.
                if (s == null || s.length == 0) {

                    confirmView.setAlpha(0.5f)
                    return
                } else {

                    confirmView.setAlpha(1f)
                }
            }
        })
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {

        }
    }

    private fun requestData(phoneStr: String, codeStr: String) {

        AppUtil.hideInput(mContext)

        if (!isUserApi) {

            initViewData(loginTemp())
            return
        }

        // The loading dialog is shown before either request starts. With entryType 12, only the
        // code is sent; otherwise the phone number and code log in.
        mContext.showDialogLoading(true)
        if (entryType == 12) requestZhuxiao(codeStr) else requestLoginByCode(phoneStr, codeStr)
    }

    fun requestGetCode(phoneStr: String) {

        AppUtil.hideInput(mContext)

        if (!isUserApi) {

            BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByCode, null, 1)
            next(phoneStr)
            return
        }

        mContext.showDialogLoading(true)

        val body = BaseRequestBody.SendCodeBody()
        body.phone = phoneStr
        // smsType "1" is sent as-is with every code request from this screen.
        body.smsType = "1"

        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(body), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {

                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByCode, null, 1)

                // The call is qualified so it reaches the fragment's next(String) and not the
                // observer's own next.
                this@LoginFragmentByCode.next(phoneStr)
            }

            override fun error(errorInfo: String?) {

                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByCode, errorInfo, null, 1)

                mView!!.findViewById<TextViewApp>(R.id.code_time_text2).setEnabled(true)
            }
        })
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Both steps are needed. Cancelling the timer stops new ticks, and removing queued
        // messages stops an initTime that would otherwise run after the view is gone.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initTime() {

        time--
        if (time <= 0) {
            timer.cancel()
            time = 60
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).setEnabled(true)
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).setText(getString(R.string.yzm_huoqu_tip_str))
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).setVisibility(View.VISIBLE)
            mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).setVisibility(View.INVISIBLE)
        } else {
            // While counting down, code_time_text2 is hidden and disabled, and code_tip_time_text
            // shows the same remaining seconds.
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).setEnabled(false)
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).setText(time.toString() + "s")
            mView!!.findViewById<TextViewApp>(R.id.code_time_text2).setVisibility(View.INVISIBLE)
            mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).setText(time.toString() + "s")
            mView!!.findViewById<TextViewApp>(R.id.code_tip_time_text).setVisibility(View.VISIBLE)
        }
    }

    fun next(phoneStr: String) {

        mContext.showToast(getString(R.string.toast_yanzm_yifasong_str))

        //验证码发送倒计时
        timer.cancel()
        // A cancelled java.util.Timer cannot schedule tasks again, so each send gets a fresh Timer
        // after the old one is cancelled. The cancel also stops an older countdown so two do not
        // tick at once.
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0x00)
            }
        }
        // The task has no delay and repeats every 1000 ms, and each run posts one message to
        // mHandler.
        timer.schedule(timerTask, 0, 1000)

        //跳转到填验证码页面
        if (mView!!.findViewById<LinearLayout>(R.id.code_layout).getVisibility() != View.VISIBLE) {
            // The phone number is passed to the new page. When the code section is already
            // visible, as after a resend on the code page, no new page is opened.
            LoginLayoutActivity.newInstance(mContext, 8, 1, phoneStr)
        }
    }

    //登录处理
    private fun requestLoginByCode(phoneStr: String, codeStr: String) {

        val body = BaseRequestBody.LoginBody()
        body.phone = phoneStr
        body.loginCode = codeStr

        // loginType "1" marks this request as a code login.
        body.loginType = "1"

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().login(body), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByCode, null, 1)
                val data = t.getData()
                // A success response with null data leaves the screen as it is.
                if (data != null) {
                    initViewData(data)
                }
            }

            override fun error(errorInfo: String?) {
                // Only messages containing 封禁 take this path. They get the common error handling
                // with the extra false argument, and the message is then shown in a dialog with a
                // single 知道了 button.
                if (errorInfo != null && !errorInfo.isEmpty() && errorInfo.contains("封禁")) {//封禁

                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByCode, errorInfo, null, 1, false)

                    val fragment = AppTipDialogFragment.newInstance(errorInfo, "", R.color.gray_3,
                            true, true, "知道了", "取消", R.color.white, R.color.gray_6,
                            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true)

                    fragment.show(mContext.getSupportFragmentManager(), AppTipDialogFragment::class.java!!.getName())
                } else {

                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByCode, errorInfo, null, 1)
                }
            }
        })
    }

    //注销账号：验证码通过后清除登录信息并回到登录页
    private fun requestZhuxiao(codeStr: String) {
        val body = BaseRequestBody.BindPhoneBody()
        body.code = codeStr
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().zhuxiaoAccount(body), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByCode, null, 1)
                mContext.showToast(t.msg)
                LoginUtil.clearLoginInfo(mContext)
                (mContext.application as? App)?.webSocketUtil?.closeConnect()
                LoginLayoutTaskActivity.newInstance(mContext, 1, 2)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByCode, errorInfo, null, 1)
            }
        })
    }

    private fun loginTemp(): LoginInfoBean {
        val data = LoginInfoBean()
        data.token = "1"
        data.userId = 1
        data.phone = if (mView!!.findViewById<EditTextApp>(R.id.phone_edit).text == null || mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.length == 0)
            "18712341234"
        else
            mView!!.findViewById<EditTextApp>(R.id.phone_edit).text.toString()

        return data
    }

    private fun initViewData(data: LoginInfoBean) {

        // Old login info is cleared before the new info is stored, so no stale values carry over.
        // Because isToMain is always true, the next step is dealLoginData and not finish.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)

        AppUtil.saveLoginedAccount(mContext, data)

        if (isToMain) {
            LoginUtil.dealLoginData(mContext, data)
        } else {

            mContext.finish()
        }
    }

    private val action: Int

        get() = 3

    private val isToMain: Boolean

        get() = true

    fun showKeyBoard(isShow: Boolean, height: Int) {}
}

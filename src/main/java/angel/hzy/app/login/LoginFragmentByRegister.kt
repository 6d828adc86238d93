/*
 * Shared form for sign-up and, through subclasses that set isUpdatePwd, for password reset. Both
 * use the same fields, a 60-second SMS code countdown and one confirm button. The code button
 * calls sendCode with a register or reset sms type and starts timer only on success. Confirm
 * checks five conditions in order, then calls register or updatePwd. Both return login info, which
 * either only replaces the token (a reset while logged in) or goes through the full login
 * sequence. The page builds lazily, like the password login page.
 */
package angel.hzy.app.login

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

/**
 * 注册：手机号、验证码和密码；LoginFragmentByUpdatePwd 用同一页面重设密码
 */
open class LoginFragmentByRegister : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int): LoginFragmentByRegister {
            val fragment = LoginFragmentByRegister()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.setArguments(args)
            return fragment
        }
    }

    /** true for the password reset: code type 2 and the updatePwd request. */
    protected open val isUpdatePwd = false

    //验证码发送倒计时
    private val timer = object : CountDownTimer(60000, 1000) {
        // Counts down from 60000 ms in 1000 ms ticks; for example, 59000 ms left shows "59s". The
        // button stays disabled meanwhile, because only onFinish or a send error enables it again.
        override fun onTick(millisUntilFinished: Long) {
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = "${millisUntilFinished / 1000}s"
        }

        override fun onFinish() {
            // After 60 s the code button is enabled again and its label restored.
            mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            mView.findViewById<TextViewApp>(R.id.code_time_text2).text = getString(R.string.yzm_huoqu_tip_str)
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_register
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView && isUserVisible() && !isInitRoot) {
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

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the ticks from touching mView once the fragment is destroyed.
        timer.cancel()
    }

    override fun initView(mView: View) {
        val phoneEdit = mView.findViewById<EditTextApp>(R.id.phone_edit)
        // In reset mode the signed-in phone is used when it is not empty; otherwise the last typed
        // phone is used.
        phoneEdit.setText(if (isUpdatePwd && mContext.getPhone().isNotEmpty()) mContext.getPhone() else mContext.getInputPhone())
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (isUpdatePwd) "确认修改" else "注册"
        mView.findViewById<TextViewApp>(R.id.code_time_text2).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (!AppUtil.isPhoneNo(phoneEdit.text.toString())) {
                mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext)
            // Disabled before the request so that repeated taps cannot ask for another code; it is
            // enabled again on error or when the countdown ends.
            it.isEnabled = false
            requestGetCode(phoneEdit.text.toString())
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val codeStr = mView.findViewById<EditTextApp>(R.id.code_edit).text.toString()
            val pwdStr = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            val pwdConfirmStr = mView.findViewById<EditTextApp>(R.id.pwd_confirm_edit).text.toString()
            // The first failing branch shows its toast and stops. For example, if the passwords
            // match but the agreement is unticked, only the agreement toast appears.
            when {
                !AppUtil.isPhoneNo(phoneEdit.text.toString()) -> mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                codeStr.isEmpty() -> mContext.showToast(getString(R.string.toast_shuru_yanzhengma_str))
                pwdStr.isEmpty() -> mContext.showToast("请输入密码")
                // Both passwords are also sent to the server as password and confirmPassword.
                pwdStr != pwdConfirmStr -> mContext.showToast("两次输入的密码不一致")
                !LoginLayoutActivity.isAgreeXieyi(mContext) -> mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                else -> {
                    AppUtil.hideInput(mContext)
                    requestData(phoneEdit.text.toString(), codeStr, pwdStr, pwdConfirmStr)
                }
            }
        }
    }

    private fun requestGetCode(phoneStr: String) {
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.SendCodeBody()
        body.phone = phoneStr
        // Register and reset codes are requested with different sms types.
        body.smsType = if (isUpdatePwd) BaseRequestBody.SendCodeBody.SEND_CODE_TYPE_UPDATE_PWD else BaseRequestBody.SendCodeBody.SEND_CODE_TYPE_REGISTER

        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(body), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByRegister, null, 1)
                mContext.showToast(getString(R.string.toast_yanzm_yifasong_str))
                // The countdown starts only after the server accepts, so a failed send leaves the
                // button usable at once.
                timer.start()
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByRegister, errorInfo, null, 1)
                // Enables the code button again right away, since no countdown is running.
                mView.findViewById<TextViewApp>(R.id.code_time_text2).isEnabled = true
            }
        })
    }

    //注册或重设密码；两者都返回新的登录信息
    private fun requestData(phoneStr: String, codeStr: String, pwdStr: String, pwdConfirmStr: String) {
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.RegisterBody()
        body.phone = phoneStr
        body.code = codeStr
        body.password = pwdStr
        body.confirmPassword = pwdConfirmStr
        // The login state is read before the request, so the reply branch uses the state at the
        // time of the tap.
        val isLogin = mContext.isLoginOnly()
        // The same body goes to either endpoint; only the call differs.
        val api = if (isUpdatePwd) BaseRequestUtil.getHttpApi().updatePwd(body) else BaseRequestUtil.getHttpApi().register(body)

        BaseRequestUtil.requestApiEntity(api, mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByRegister, null, 1)
                mContext.showToast(t.msg)
                // Null data stops after the toast, with nothing stored.
                val data = t.data ?: return
                if (isUpdatePwd && isLogin) {
                    // The server signs the account in again, so its new token replaces the old one.
                    LoginUtil.setLoginInfo(mContext, data)
                    // Closes the hosting activity instead of running the login sequence.
                    mContext.finish()
                } else {
                    // Otherwise the same sequence as a password login runs: clear, store, save the
                    // account, then dealLoginData.
                    LoginUtil.clearLoginInfo(mContext)
                    LoginUtil.setLoginInfo(mContext, data)
                    AppUtil.saveLoginedAccount(mContext, data)
                    LoginUtil.dealLoginData(mContext, data)
                }
            }

            override fun error(errorInfo: String?) {
                // On failure the form keeps everything typed, so confirm can be pressed again.
                BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByRegister, errorInfo, null, 1)
            }
        })
    }
}

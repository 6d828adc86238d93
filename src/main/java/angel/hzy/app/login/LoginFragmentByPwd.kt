/*
 * Password login page inside the login pager. Its view is built lazily by initRootLayout, either
 * in onCreateView if the page is already visible or later in setUserVisibleHint. The confirm
 * button checks the phone, the password and the agreement in that order before requestLoginByPwd
 * posts a LoginBody. Success replaces the stored login and hands off to LoginUtil.dealLoginData.
 * An error mentioning 封禁 gets its own dialog instead of the common error path.
 */
package angel.hzy.app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getInputPhone
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

/**
 * 密码登录
 */
class LoginFragmentByPwd : BaseFragment() {

    companion object {
        fun newInstance(entryType: Int): LoginFragmentByPwd {
            val fragment = LoginFragmentByPwd()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.setArguments(args)
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_login_by_pwd
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the page the first time it becomes visible after its view exists; isInitRoot
        // prevents a second build.
        if (isInitView && isUserVisible() && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Only a page that is visible at creation builds at once; the others wait for
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // Prefills the phone number last typed, as returned by getInputPhone.
        mView.findViewById<EditTextApp>(R.id.phone_edit).setText(mContext.getInputPhone())
        mView.findViewById<TextViewApp>(R.id.register_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginLayoutActivity.newInstance(mContext, 3, 1)
        }
        mView.findViewById<TextViewApp>(R.id.forget_pwd_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginDealActivity.newInstance(mContext, getString(R.string.chongshemima_str), 4, 1)
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val phoneStr = mView.findViewById<EditTextApp>(R.id.phone_edit).text.toString()
            val pwdStr = mView.findViewById<EditTextApp>(R.id.pwd_edit).text.toString()
            // Each failed check shows one toast and stops, so the user sees only the first
            // problem.
            if (!AppUtil.isPhoneNo(phoneStr)) {
                mContext.showToast(getString(R.string.shuru_zhengque_shoujihao_str))
                return@setOnClickListener
            }
            if (pwdStr.isEmpty()) {
                mContext.showToast("请输入密码")
                return@setOnClickListener
            }
            // The keyboard goes down before the agreement check, so it is hidden even when that
            // check then stops the login.
            AppUtil.hideInput(mContext)
            if (!LoginLayoutActivity.isAgreeXieyi(mContext)) {
                mContext.showToast(getString(R.string.yuedu_tongyi_xieyi_str))
                return@setOnClickListener
            }
            requestLoginByPwd(phoneStr, pwdStr)
        }
    }

    //登录处理：密码放在 loginCode 中，loginType 为 2
    private fun requestLoginByPwd(phoneStr: String, pwdStr: String) {
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.LoginBody()
        body.phone = phoneStr
        body.loginCode = pwdStr
        body.loginType = BaseRequestBody.LoginBody.LOGIN_TYPE_PWD

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().login(body), mContext, this, object : HttpObserver<LoginInfoBean>(mContext) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@LoginFragmentByPwd, null, 1)
                // A success with null data does nothing beyond the common handling.
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                // A null message, or one without 封禁, takes the common error path below.
                if (errorInfo != null && errorInfo.contains("封禁")) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByPwd, errorInfo, null, 1, false)
                    // The full ban text is shown in a dialog with 知道了 and 取消 buttons.
                    AppTipDialogFragment.newInstance(errorInfo, "", R.color.gray_3,
                            true, true, "知道了", "取消", R.color.white, R.color.gray_6,
                            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true)
                        .show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                } else {
                    BaseRequestUtil.errorInfoCommon(mContext, this@LoginFragmentByPwd, errorInfo, null, 1)
                }
            }
        })
    }

    private fun initViewData(data: LoginInfoBean) {
        // Order matters: the old login is cleared, the new one stored and saved to the account
        // list, and only then does dealLoginData run with the new info in place.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)
        AppUtil.saveLoginedAccount(mContext, data)
        LoginUtil.dealLoginData(mContext, data)
    }
}

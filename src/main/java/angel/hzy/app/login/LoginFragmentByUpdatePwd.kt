/*
 * Reuses the register page for password reset: newInstance puts entryType into the arguments under
 * "entryType", and overriding isUpdatePwd to true is the only change made here.
 */
package angel.hzy.app.login

import android.os.Bundle

/**
 * 重设密码：手机号、验证码和新密码（页面与注册相同）
 */
class LoginFragmentByUpdatePwd : LoginFragmentByRegister() {

    companion object {
        fun newInstance(entryType: Int): LoginFragmentByUpdatePwd {
            val fragment = LoginFragmentByUpdatePwd()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.setArguments(args)
            return fragment
        }
    }

    override val isUpdatePwd = true
}

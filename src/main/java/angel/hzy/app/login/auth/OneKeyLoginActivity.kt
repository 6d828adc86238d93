/*
 * Login screen launched through newInstance, which packs entryType, dealType, isFinishAll and
 * loginTipMsg into the Intent. onCreate reads these extras back into fields before calling
 * super.onCreate. When isFinishAll is true and dealType is 2, AppManager.finishAllActivity is
 * called first. When isFinishAll is false, both opening and closing use the start_anim/out_anim
 * transition instead of the default. startFloatView returns false, so this screen does not turn on
 * the special floating window.
 */
package angel.hzy.app.login.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.util.AppManager
import kotlinx.android.synthetic.main.demo_activity_login.*

class OneKeyLoginActivity : AppBaseActivity() {
    // The initial values are the fallbacks for missing extras: entryType and dealType stay 0,
    // loginTipMsg stays empty and isFinishAll stays true.
    private var entryType = 0
    private var dealType = 0
    private var loginTipMsg = ""
    private var isFinishAll = true

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun getLayoutId(): Int {
        return R.layout.demo_activity_login
    }

    override fun initView() {
    }

    override fun finish() {
        super.finish()
        // The custom close transition applies only when the screen was opened with isFinishAll
        // false. This matches the transition newInstance used to open it.
        if (!isFinishAll) {
            mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields hold the caller's values before
        // the base class runs.
        entryType = intent.getIntExtra("entryType", entryType)
        dealType = intent.getIntExtra("dealType", dealType)
        loginTipMsg = intent.getStringExtra("loginTipMsg") ?: ""
        isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        // For example, dealType 2 with the default isFinishAll true calls finishAllActivity.
        // dealType 1, or dealType 2 with isFinishAll false, skips the call.
        if (isFinishAll && dealType == 2) {
            AppManager.finishAllActivity()
        }
        super.onCreate(savedInstanceState)
    }

    /** 开启特殊悬浮窗  */
    override fun startFloatView(): Boolean {
        return false
    }

    companion object {
        private val TAG = OneKeyLoginActivity::class.java!!.getSimpleName()

        /**
         * @param dealType 1-普通登录；2-账户异地登录,重新登录；3-重新登录成功后，寻求改变原页面的内容；4-当前账户已失效；5-资料审核状态发生变化；6-退出登录；7-完善资料；
         */
        fun newInstance(
            mContext: Context,
            entryType: Int,
            dealType: Int,
            isFinishAll: Boolean = true,
            loginTipMsg: String? = "",
        ) {
            mContext.startActivity(
                Intent(mContext, OneKeyLoginActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("loginTipMsg", loginTipMsg ?: "").apply {
                    // A non-Activity context has no task to join, so startActivity needs
                    // FLAG_ACTIVITY_NEW_TASK. From an Activity, the screen goes onto the caller's
                    // task.
                    if (mContext !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
            )
            // overridePendingTransition exists only on Activity and is called right after
            // startActivity so that it applies to this opening. With isFinishAll true, the default
            // transition is kept.
            if (!isFinishAll && mContext is Activity) {
                mContext.overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
            }
        }
    }
}

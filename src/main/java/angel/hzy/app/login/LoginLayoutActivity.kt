/*
 * Hosts one login page, chosen by the entryType extra. onCreate reads the extras and stores any
 * non-empty phone before calling super.onCreate. initView sets the header title, hides rows and
 * fills a one-page pager with the matching fragment. The agreement checkbox is only the selected
 * state of agree_img. isAgreeXieyi reads that state back, and the companion helper lets a page ask
 * for it through its Context.
 */
package angel.hzy.app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.XieyiActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setInputPhone

import kotlinx.android.synthetic.main.login_activity_tab_viewpager_login_register.*

/**
 * 登录相关页面：2 密码登录，3 注册，8 填写登录验证码，12 填写注销账号验证码
 */
class LoginLayoutActivity : AppBaseActivity() {
    // Set from the intent in onCreate. If the extra is absent it is 0, which gets the code
    // fragment and the "填写验证码" title.
    private var entryType = 0

    companion object {
        /**
         * inputPhone is the number a code was sent to; it is stored as the input phone that the
         * pages show.
         */
        fun newInstance(mContext: Context, entryType: Int, dealType: Int, inputPhone: String = "") {
            // Starts a new activity and puts all three extras every time. An empty inputPhone is
            // ignored later by onCreate.
            mContext.startActivity(
                Intent(mContext, LoginLayoutActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("dealType", dealType)
                    .putExtra("inputPhone", inputPhone)
            )
        }

        /** The agreement check of whichever login screen hosts a page; other hosts pass. */
        fun isAgreeXieyi(mContext: Context): Boolean = when (mContext) {
            is LoginLayoutActivity -> mContext.isAgreeXieyi()
            is LoginLayoutTaskActivity -> mContext.isAgreeXieyi()
            else -> true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_tab_viewpager_login_register
    }

    override fun getEmptyLayout(): View? {
        return root_layout
    }

    override fun startFloatView(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both the entry type and the phone are read before super.onCreate, so they are in place
        // before the base onCreate runs.
        entryType = intent.getIntExtra("entryType", 0)
        val inputPhone = intent.getStringExtra("inputPhone") ?: ""
        // An empty or missing extra leaves any stored phone as it is instead of overwriting it
        // with an empty value.
        if (inputPhone.isNotEmpty()) {
            setInputPhone(this, inputPhone)
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, view_temp_login, true, true)
        // Example: entryType 8 has no branch of its own, so it gets "填写验证码", as do 0 and any
        // unknown value.
        layout_header.setTitle(
            when (entryType) {
                2 -> "密码登录"
                3 -> "注册"
                12 -> "注销账号"
                else -> "填写验证码"
            }
        )
        // The login tip row and the WeChat button are hidden for every entry type.
        denglu_tip_layout.visibility = View.GONE
        weixin_imgbtn.visibility = View.GONE
        // The code pages follow a screen where the agreement was already accepted.
        if (entryType == 8 || entryType == 12) {
            xieyi_layout.visibility = View.GONE
        }
        yonghuxieyi.setOnClickListener {
            // Taps that AppUtil.isFastClick reports are ignored, and no agreement screen opens for
            // them.
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 1, getString(R.string.yonghu_xieyi_str_title))
        }
        yinsizhengce.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            XieyiActivity.newInstance(mContext, 2, "隐私政策")
        }
        // Toggling the selected state is the only record of agreement here. isAgreeXieyi reads it
        // back later.
        agree_layout.setOnClickListener { agree_img.isSelected = !agree_img.isSelected }

        // Only 2 and 3 have their own fragments. 8, 12 and any other value get
        // LoginFragmentByCode, which is passed the same entryType.
        val fragment: BaseFragment = when (entryType) {
            2 -> LoginFragmentByPwd.newInstance(entryType)
            3 -> LoginFragmentByRegister.newInstance(entryType)
            else -> LoginFragmentByCode.newInstance(entryType)
        }
        // The pager holds exactly one page, so there is nothing to swipe to.
        viewpager.adapter = FragmentAdapter(supportFragmentManager, listOf(fragment))
    }

    /** Same rule as LoginLayoutTaskActivity: the agree image gates only while the rows show. */
    fun isAgreeXieyi(): Boolean {
        // If any of the three rows is hidden, as xieyi_layout is for entry types 8 and 12, the
        // check passes whether or not agree_img is selected.
        return if (xieyi_content_layout.visibility == View.VISIBLE && xieyi_layout.visibility == View.VISIBLE && agree_layout.visibility == View.VISIBLE) {
            agree_img.isSelected
        } else true
    }
}

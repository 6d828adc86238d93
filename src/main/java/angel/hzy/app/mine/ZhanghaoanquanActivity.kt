/*
 * Builds an account and security screen whose rows each open another screen or dialog, with every
 * click handler first returning early if AppUtil.isFastClick() reports true. Data loads once from
 * initView through initData, then again on every resume after the first. Account closure runs in
 * order: the ZhuxiaoTipDialogFragment confirm, then requestGetCode sends an SMS code, then on
 * success the user info is refreshed and LoginLayoutActivity opens with the same phone number. A
 * failed code request stops at the common error handler.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.CommonViewPagerActivity
import angel.hzy.app.login.LoginDealActivity
import angel.hzy.app.login.LoginLayoutActivity
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent

/**
 * 功能: 账号安全
 */
class ZhanghaoanquanActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            // The activity is started only when isNoLoginToLogin returns true for the context;
            // otherwise nothing is started here.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, ZhanghaoanquanActivity::class.java))
            }
        }
    }

    /**
     * Stays true until the first onResume ends, so the first load comes from initData and not from
     * onResume.
     */
    private var isFirstResume = true

    override fun getEmptyLayout(): View? {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_zhanghao_anquan
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(),getMContext(),findViewById(R.id.layout_header),true,getMContext().isDefaultSelector())

        findViewById<LayoutHeader>(R.id.layout_header).setTitle("账号与安全")

        findViewById<LayoutTextWithContent>(R.id.bangdingshouji).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val fragment = BindphoneMoreDialogFragment.newInstance()
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick(type: Int) {
                    // The type picks the branch. 1 keeps the first dialog's alpha (clearAlpha =
                    // false) and shows a tip built from getPhone(). 2 opens
                    // CommonViewPagerActivity with page argument 1. Any other value does nothing.
                    if (type == 1) {
                        fragment.clearAlpha = false
                        val fragment = AppTipDialogFragment.newInstance("当前绑定手机号为" + getMContext().getPhone(), "确定要解绑手机吗")
                        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                            }
                        }
                        fragment.show(getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }else if (type == 2) {
                        CommonViewPagerActivity.newInstance(getMContext(), 1, "更换手机")
                    }
                }
            }
            fragment.show(getMContext().supportFragmentManager, BindphoneMoreDialogFragment::class.java.name)
        }

        findViewById<LayoutTextWithContent>(R.id.shimingrenzheng).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            UploadInfoActivity.newInstance(getMContext(),"实名认证")

        }
        findViewById<LayoutTextWithContent>(R.id.shezhimima).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            LoginDealActivity.newInstance(getMContext(),"修改密码",4,1)
        }
        findViewById<LayoutTextWithContent>(R.id.xiugaidenglushouji).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            CommonViewPagerActivity.newInstance(getMContext(), 1, "修改手机号")

        }
        findViewById<LayoutTextWithContent>(R.id.zhuxiaozhanghao).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // Only this dialog's confirm callback starts the closure flow, using the phone number
            // returned by getPhone().
            val fragment = ZhuxiaoTipDialogFragment.newInstance(0)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestGetCode(getMContext().getPhone())
                }
            }
            fragment.show(supportFragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
        }
        initData()
    }

    override fun onResume() {
        super.onResume()
        // For example, the first onResume after onCreate skips the request and sets the flag
        // false. Returning later, such as from the password screen, triggers requestData.
        if (isFirstResume.not()) {
            requestData()
        }
        isFirstResume = false
    }
    //注销账号 短信类型 SMSType 6

    /**
     * 获取验证码
     */
    public fun requestGetCode(phone: String) {
        // The keyboard is hidden and the loading dialog shown before the request. Nothing in this
        // method dismisses the dialog; both callbacks hand off to BaseRequestUtil's common
        // handlers.
        AppUtil.hideInput(getMContext())
        getMContext().showDialogLoading(true)
        val body = BaseRequestBody.SendCodeBody().apply {
            this.phone = phone
            smsType = "6"
        }

        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(body), getMContext(), this,object : HttpObserver<String>(getMContext()) {

            override fun next(t: BaseResponse<String>) {
                // The common success handler runs before the toast and navigation. The same phone
                // string is passed on with 12 and 1, so the next screen uses the number the code
                // was sent to.
                BaseRequestUtil.nextInfoCommon(getMContext(), this@ZhanghaoanquanActivity, null, 1)
                getMContext().showToast(getString(R.string.toast_yanzm_yifasong_str))

                LoginLayoutActivity.newInstance(getMContext(), 12, 1,phone)
            }

            override fun error(errorInfo: String) {
                // On failure, only the common error handler runs: no toast from here and no
                // navigation.
                BaseRequestUtil.errorInfoCommon(getMContext(), this@ZhanghaoanquanActivity, errorInfo, null, 1)
            }
        })
    }


    /**
     * 初始化
     */
    private fun initData() {

        // The empty-state loading is shown over root_layout, the view returned by getEmptyLayout,
        // before the first request.
        showEmptyLoading()
        requestData()
    }

    /**
     * Repeats the initData sequence, so a retry shows the loading state again before
     * re-requesting.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun requestData() {
        // The whole refresh is delegated to nextInfoCommon with this activity and a null argument;
        // no result is read in this class.
        BaseRequestUtil.nextInfoCommon(getMContext(),this, null)
    }


    private fun initViewData(info: PersonInfoBean) {
    }


    override fun onPause() {
        super.onPause()
    }

    private fun requestZhuxiao() {
    }
}

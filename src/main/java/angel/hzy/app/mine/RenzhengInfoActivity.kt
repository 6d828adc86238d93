/*
 * Shows which of three checks the user has passed: phone, real person and real name. The data
 * comes from the user's own profile. The last successful profile is kept in info, and the click
 * handlers read it. A missing profile counts as not passed, so both the real-person and real-name
 * rows then open UploadInfoActivity. The profile is requested again on retry and whenever an
 * UpdateUserInfoEvent is delivered.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 认证中心: the state of my phone, real-person and real-name checks; an open check starts the
 * identity check (UploadInfoActivity).
 */
class RenzhengInfoActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, RenzhengInfoActivity::class.java))
            }
        }
    }

    /**
     * This stays null until the first successful load. It is replaced on each later load and kept
     * as it was when the data is null or the request fails.
     */
    private var info: PersonInfoBean? = null

    override fun getLayoutId(): Int = R.layout.mine_activity_renzheng_info

    override fun getEmptyLayout(): View? = findViewById(R.id.root_layout)

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("认证中心")
        // Both of these rows start the same UploadInfoActivity with the title 实名认证. The only
        // difference is which flag decides whether the check is already done.
        findViewById<LayoutTextWithContent>(R.id.zhenren_renzheng).setOnClickListener { startRenzheng(info?.isRealPersonAuth ?: 0) }
        findViewById<LayoutTextWithContent>(R.id.shiming_renzheng).setOnClickListener { startRenzheng(info?.isRealNameAuth ?: 0) }
        findViewById<LayoutTextWithContent>(R.id.shouji_renzheng).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The phone row only confirms a finished check. When the phone check is not done, the
            // click does nothing.
            if ((info?.isPhoneAuth ?: 0) != 0) mContext.showToast("已完成手机认证")
        }
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * The event is handled on the main thread. It reloads the profile without the loading view, so
     * the labels change in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        requestData()
    }

    private fun startRenzheng(isAuth: Int) {
        if (AppUtil.isFastClick()) return
        // Any value other than 0 counts as done. A 0, including the default used when info is
        // null, opens the upload page.
        if (isAuth != 0) mContext.showToast("已完成认证") else UploadInfoActivity.newInstance(mContext, "实名认证")
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfoMine(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@RenzhengInfoActivity, null)
                // When data is null, info and all three labels keep their previous values.
                t.data?.let {
                    info = it
                    findViewById<LayoutTextWithContent>(R.id.zhenren_renzheng).setContentStr(if (it.isRealPersonAuth != 0) "已认证" else "去认证")
                    findViewById<LayoutTextWithContent>(R.id.shiming_renzheng).setContentStr(if (it.isRealNameAuth != 0) "已认证" else "去认证")
                    // The phone row shows 未认证 rather than 去认证, because this page does not start a
                    // phone check.
                    findViewById<LayoutTextWithContent>(R.id.shouji_renzheng).setContentStr(if (it.isPhoneAuth != 0) "已认证" else "未认证")
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@RenzhengInfoActivity, errorInfo, null)
            }
        })
    }
}

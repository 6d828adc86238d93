/*
 * Shows a settings screen that loads two visibility flags from yinsiShezhiConfig and lets the user
 * toggle them, with other rows opening separate screens or dialogs. The initial load goes through
 * initData, showing the empty-layout loading state; later loads happen silently from onResume,
 * gated by isFirstResume. Each toggle flips its image's selected state first, then
 * requestUpdateData sends both flags together, so the selected states are the only local copy of
 * the settings. The account-deletion row chains a tip dialog, an SMS code request and then
 * LoginLayoutActivity.
 */
package angel.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.CommonViewPagerActivity
import angel.hzy.app.common.ViewPagerActivity
import angel.hzy.app.login.LoginDealActivity
import angel.hzy.app.login.LoginLayoutActivity
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getPhone
import hzy.app.networklibrary.util.getVipStatus
import hzy.app.networklibrary.util.showToast

import kotlinx.android.synthetic.main.mine_activity_yinsishezhi.*

class YinsiShezhiActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.mine_activity_yinsishezhi

    override fun getEmptyLayout(): View? = root_layout
    // Only the first onResume skips requestData, because initView has already started the first
    // load through initData; every later resume reloads the flags.
    private var isFirstResume = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, layout_header, true, mContext.isDefaultSelector())
        layout_header.setTitle("隐私设置")
        // Puts the shezhi_vip drawable on the right side of both option titles; the four arguments
        // are left, top, right and bottom resource ids, with 0 meaning none.
        guanzhu_yincang_tip_text.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shezhi_vip, 0)
        fensi_yincang_tip_text.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shezhi_vip, 0)
        heimingdan.setOnClickListener {
            // AppUtil.isFastClick() is checked at the start of each row's click handler, so a
            // second rapid tap returns without opening another screen or dialog.
            if (AppUtil.isFastClick()) return@setOnClickListener
            ViewPagerActivity.newInstance(mContext, 19)
        }
        bangdingshouji.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val bindphoneFragment = BindphoneMoreDialogFragment.newInstance()
            bindphoneFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                // type1 selects the action from BindphoneMoreDialogFragment: 1 shows a tip dialog
                // containing the current phone from getPhone(), 2 opens CommonViewPagerActivity
                // with type 1, and any other value does nothing.
                override fun onConfirmClick(type1: Int) {
                    if (type1 == 1) {
                        bindphoneFragment.setClearAlpha(false)
                        val tipFragment = AppTipDialogFragment.newInstance("当前绑定手机号为" + mContext.getPhone(),
                                "确定要解绑手机吗")
                        tipFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                            }
                        }
                        tipFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    } else if (type1 == 2) {
                        CommonViewPagerActivity.newInstance(mContext, 1, "更换手机")

                    }
                }
            }
            bindphoneFragment.show(mContext.supportFragmentManager, BindphoneMoreDialogFragment::class.java.name)
        }
        shimingrenzheng.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            UploadInfoActivity.newInstance(mContext, "实名认证")
        }
        shezhimima.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            LoginDealActivity.newInstance(mContext, "修改密码", 4, 1)
        }
        xiugaidenglushouji.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            CommonViewPagerActivity.newInstance(mContext, 1, "修改手机号")
        }
        zhuxiaozhanghao.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Confirming this dialog sends a verification code to the stored phone through
            // requestGetCode.
            val fragment = ZhuxiaoTipDialogFragment.newInstance(0)
            fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    requestGetCode(mContext.getPhone())
                }
            }
            fragment.show(supportFragmentManager, ZhuxiaoTipDialogFragment::class.java.name)
        }
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    // Hides the keyboard and shows a loading dialog, then posts a SendCodeBody with smsType "6".
    // On success nextInfoCommon is called with flag 1 and a toast is shown; LoginLayoutActivity
    // then opens with 12, 1 and the same phone. On failure errorInfoCommon receives the error text
    // with flag 1.
    fun requestGetCode(phone: String) {
        AppUtil.hideInput(mContext as Activity?)
        mContext.showDialogLoading(true)
        val infoBody = BaseRequestBody.SendCodeBody()
        infoBody.phone = phone
        infoBody.smsType = "6"
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().sendCode(infoBody), mContext, this, object : HttpObserver<String>(mContext) {
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@YinsiShezhiActivity, errorInfo, null, 1)
            }

            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@YinsiShezhiActivity, null, 1)
                (mContext as Activity).showToast(getString(R.string.toast_yanzm_yifasong_str))
                LoginLayoutActivity.newInstance(mContext, 12, 1, phone)
            }
        })
    }

    private fun initData() {
        // showEmptyLoading runs before the request, so the first load shows a loading state in the
        // empty layout; retry repeats the same two steps.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    // Fetches the settings and passes the returned bean to initViewData; when data is null,
    // nextInfoCommon still runs but the images keep their current state.
    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().yinsiShezhiConfig(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, mContext as BaseView, null)
                t.data?.run {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, mContext as BaseView, errorInfo, null)
            }
        });


    }

    // Any non-zero status counts as selected; for example, 0 leaves the image unselected and 1 or
    // 2 selects it. The click listeners are set again on every load, replacing the previous ones.
    private fun initViewData(info: PersonInfoBean) {
        guanzhu_yincang_tip_img.isSelected = (info.viewFollowStatus != 0)
        fensi_yincang_tip_img.isSelected = (info.viewVermicelliStatus != 0)
        guanzhu_yincang_tip_img.setOnClickListener {
            // Only switching on needs VIP: with the image unselected and getVipStatus() equal to
            // 0, the code shows a toast and returns without changing anything. Switching off is
            // always allowed. isFastClick is checked only on this toast path, so repeated taps on
            // the toggle itself are not throttled.
            if (!guanzhu_yincang_tip_img.isSelected && mContext.getVipStatus() == 0) {
                if (AppUtil.isFastClick()) return@setOnClickListener
                (mContext as Activity).showToast("开通vip后可设置")
                return@setOnClickListener
            }
            // The image is flipped before the request, and requestUpdateData then reads the new
            // state from it.
            guanzhu_yincang_tip_img.setSelected(!guanzhu_yincang_tip_img.isSelected)
            requestUpdateData()
        }
        fensi_yincang_tip_img.setOnClickListener {
            if (!fensi_yincang_tip_img.isSelected && mContext.getVipStatus() == 0) {
                if (AppUtil.isFastClick()) return@setOnClickListener
                (mContext as Activity).showToast("开通vip后可设置")
                return@setOnClickListener
            }
            fensi_yincang_tip_img.setSelected(!fensi_yincang_tip_img.isSelected)
            requestUpdateData()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    private fun requestUpdateData() {
        val info = BaseRequestBody.UpdateUserInfo()
        // Both flags are always sent, as "1" or "0" strings taken from the current selected
        // states, so changing one flag also resends the other's value.
        info.viewFollowStatus = if (guanzhu_yincang_tip_img.isSelected) "1" else "0"
        info.viewVermicelliStatus = if (fensi_yincang_tip_img.isSelected) "1" else "0"
        BaseRequestUtil.requestApiAny(BaseRequestUtil.getHttpApi().updateUserShezhiInfo(info), mContext, this, object : HttpObserver<Any>(mContext) {
            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, mContext as BaseView, errorInfo, null, 1)
            }

            override fun next(t: BaseResponse<Any>) {
            }
        });

    }

    private fun requestZhuxiao() {
    }

    companion object {
        fun newInstance(mContext: Context) {
            // Starts this screen only when isNoLoginToLogin() returns true; otherwise nothing is
            // launched from here.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, YinsiShezhiActivity::class.java))
            }
        }
    }
}

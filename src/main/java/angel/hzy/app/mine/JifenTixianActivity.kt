/*
 * Runs the screen where a signed-in user withdraws points to an Alipay or WeChat account.
 * newInstance may post a sticky JifenInfoEvent carrying an optional DataInfoBean, then starts the
 * activity with the balance and entry type as extras. initView wires two tabs that switch between
 * the account field groups, validates input on confirm and requests an estimate. The estimate is
 * shown in TixianResultTipDialogFragment, and confirming that dialog submits the withdrawal
 * through requestTixian. Account details are prefilled from saved bindings and saved again on each
 * submit.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getBindWxAccount
import hzy.app.networklibrary.util.getBindWxName
import hzy.app.networklibrary.util.getBindWxOpenId
import hzy.app.networklibrary.util.getBindZfbAccount
import hzy.app.networklibrary.util.getBindZfbName
import hzy.app.networklibrary.util.setBindWxAccount
import hzy.app.networklibrary.util.setBindWxName
import hzy.app.networklibrary.util.setBindWxOpenId
import hzy.app.networklibrary.util.setBindZfbAccount
import hzy.app.networklibrary.util.setBindZfbName
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.weixinInfo
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.mine_activity_jifen_tixian.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A sticky bus event delivers the optional info object and the intent extras deliver the scalars,
 * so the screen is filled from both channels.
 */
class JifenTixianActivity : AppBaseActivity() {
    /**
     * Points balance from the "balance" extra, 0.0 when it is missing; shown in the header and
     * used by the fill-all shortcut.
     */
    private var balance = 0.0
    /**
     * Forwarded unchanged to TixianResultTipDialogFragment; newInstance defaults it to 0.
     */
    private var entryType: Int = 0
    private var info: DataInfoBean? = null
    private var tabType: Int = 0
    /**
     * Starts as the saved WeChat openId and is replaced by the authorization callback; it is only
     * written back when a WeChat withdrawal is submitted.
     */
    private var wxOpenId = ""

    /**
     * Sticky subscription, so a JifenInfoEvent posted by newInstance before this activity existed
     * can still reach it once it registers with the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: JifenInfoEvent) {
        info = event.info

    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event so a stale JifenInfoEvent is not delivered again to a later
        // instance of this screen.
        EventBusUtil.removeAllSticky()
    }

    companion object {
        fun newInstance(
            mContext: Context,
            balance: Double,
            info: DataInfoBean?,
            entryType: Int = 0
        ) {
            // The screen opens only when isNoLoginToLogin returns true; otherwise nothing is
            // posted and nothing is started.
            if (mContext.isNoLoginToLogin()) {

                // A null info posts no event, so the promo block in initView stays hidden.
                if (info != null) {
                    val eventInfo = JifenInfoEvent()
                    eventInfo.info = info
                    EventBusUtil.postSticky(eventInfo)
                }
                mContext.startActivity(
                    Intent(mContext, JifenTixianActivity::class.java)
                        .putExtra("balance", balance)
                        .putExtra("entryType", entryType)
                )
            }

        }
    }

    override fun getEmptyLayout(): View = root_layout
    override fun getLayoutId() = R.layout.mine_activity_jifen_tixian

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so balance and entryType already hold their
        // values for anything the base class runs inside that call.
        entryType = intent.getIntExtra("entryType", entryType)
        balance = intent.getDoubleExtra("balance", balance)
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()
        // Hides any loading indicator still showing when the screen comes back to the foreground.
        showDialogLoading(false)

    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext!!, layout_header, true)

        layout_header.setTitle("提现")

        tixian_title_tip_text.text = "提现积分"
        chongzhi_edit.hint = "请输入提现数量"

        // formatPrice is used for display only; the fill-all shortcut below does its own
        // truncating format.
        yue_text_tip.text = "积分余额 ${AppUtil.formatPrice(balance)}"

        // Only whether info is non-null matters here; the promo image, price and cost texts are
        // fixed and none of info's fields are read.
        if (info != null) {
            //信息
            content_image.setImageURLRound(
                R.drawable.jifen_sp_bg,
                AppUtil.dp2px(8f),
                true,
                0,
                0,
                R.drawable.default_placeholder,
                RoundedCornersTransformation2.CornerType.TOP
            )
            content_tip_text.visibility = View.VISIBLE
            content_tip_text.text = "5元"
            name_text.text = "5元(首次专用，秒到账)"
            //积分
            price_text.text = "兑换需消耗 50积分"
        }

        // The initial state matches a tap on the Alipay tab, so exactly one tab is selected from
        // the start and the confirm handler always has a branch to take.
        zhifubao_tixian_tip.setSelected(true)
        zhifubao_name_layout.visibility = View.VISIBLE
        zhifubao_zhanghao_layout.visibility = View.VISIBLE
        view_temp_name.visibility = View.GONE
        view_temp_zhanghao.visibility = View.GONE
        weixin_name_layout.visibility = View.GONE
        weixin_zhanghao_layout.visibility = View.GONE
        weixin_tixian_tip.setSelected(false)
        // The two tab listeners mirror each other: each selects its own tab, deselects the other,
        // shows its own name and account rows and hides the other's rows and the view_temp rows.
        zhifubao_tixian_tip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                zhifubao_tixian_tip.setSelected(true)
                zhifubao_name_layout.visibility = View.VISIBLE
                zhifubao_zhanghao_layout.visibility = View.VISIBLE
                view_temp_name.visibility = View.GONE
                view_temp_zhanghao.visibility = View.GONE
                weixin_name_layout.visibility = View.GONE
                weixin_zhanghao_layout.visibility = View.GONE
                weixin_tixian_tip.setSelected(false)
            }
        })
        weixin_tixian_tip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                zhifubao_tixian_tip.setSelected(false)
                zhifubao_name_layout.visibility = View.GONE
                zhifubao_zhanghao_layout.visibility = View.GONE
                view_temp_name.visibility = View.GONE
                view_temp_zhanghao.visibility = View.GONE
                weixin_name_layout.visibility = View.VISIBLE
                weixin_zhanghao_layout.visibility = View.VISIBLE
                weixin_tixian_tip.setSelected(true)
            }
        })
        AppUtil.setFloatPriceEdit(mContext!!, chongzhi_edit, -1.0, -1.0)
        confirm_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Repeated taps inside the fast-click window are ignored, so two estimates cannot
                // be requested at once.
                if (AppUtil.isFastClick()) {
                    return
                }
                // Rejects empty or non-numeric amounts before any field of the payout account is
                // checked.
                if (!AppUtil.getContentIsNumber(mContext, chongzhi_edit, null, false)) {
                    mContext!!.showToast("请输入正确的提现数量")
                    return
                }
                // Only rows that are visible are required, and the selected tab decides which pair
                // is checked; with WeChat the account field holds the name returned by
                // authorization, hence the wording that asks the user to pick an account.
                if (zhifubao_tixian_tip.isSelected) {
                    if (zhifubao_name_layout.visibility == View.VISIBLE) {
                        if (name_edit.text.isNullOrEmpty()) {
                            mContext!!.showToast("请输入支付宝账户真实姓名")
                            return
                        }

                    }
                    if (zhifubao_zhanghao_layout.visibility == View.VISIBLE) {
                        if (zhanghao_edit.text.isNullOrEmpty()) {
                            mContext!!.showToast("请输入支付宝账号")
                            return
                        }

                    }

                } else if (weixin_tixian_tip.isSelected) {
                    if (weixin_name_layout.visibility == View.VISIBLE) {
                        if (name_edit_weixin.text.isNullOrEmpty()) {
                            mContext!!.showToast("请输入微信账户真实姓名")
                            return
                        }

                    }
                    if (weixin_zhanghao_layout.visibility == View.VISIBLE) {
                        if (zhanghao_edit_weixin.text.isNullOrEmpty()) {
                            mContext!!.showToast("请选择微信账号")
                            return
                        }

                    }

                }

                // This only asks for an estimate; no money moves until the user confirms the
                // dialog it opens.
                requestYuguTixian()
            }
        })

        yue_text_tip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Truncates toward zero so the amount never rounds up past the balance, e.g. 123.9
                // becomes "123" and 0.99 becomes "0".
                val balanceStr = DecimalFormat("0").let {
                    it.roundingMode = RoundingMode.DOWN
                    it.format(balance)
                }
                chongzhi_edit.setText(balanceStr)
                // The cursor is placed at the end of the inserted text, and the same is done for
                // the prefilled fields below.
                chongzhi_edit.setSelection(balanceStr.length)
            }
        })

        // Saved bindings prefill both tabs' fields, so a returning user can confirm without
        // typing.
        val zfbName = mContext!!.getBindZfbName()
        val zfbAccount = mContext!!.getBindZfbAccount()
        val wxName = mContext!!.getBindWxName()
        val wxAccount = mContext!!.getBindWxAccount()
        wxOpenId = mContext!!.getBindWxOpenId()
        name_edit.setText(zfbName)
        name_edit.setSelection(zfbName.length)
        zhanghao_edit.setText(zfbAccount)
        zhanghao_edit.setSelection(zfbAccount.length)
        name_edit_weixin.setText(wxName)
        name_edit_weixin.setSelection(wxName.length)
        zhanghao_edit_weixin.setText(wxAccount)
        // Tapping the WeChat account row starts WeChat authorization; its result arrives in
        // requestThirdInfo.
        weixin_zhanghao_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                weixinInfo()
            }

        })

        initData()
    }

    /**  微信回调将结果传递给这个 */
    override fun requestThirdInfo(platformAccount: String, name: String, url: String) {
        // Receives the WeChat authorization result: the loading indicator and keyboard are
        // dismissed, the openId is kept for submission and the nickname fills the account field
        // that the confirm check requires.
        LogUtil.show("======$platformAccount===========$name===$url======", "weixin")
        mContext!!.showDialogLoading(false)
        AppUtil.hideInput(this)
        wxOpenId = platformAccount
        zhanghao_edit_weixin.text = name

    }

    /** 0支付宝，1微信 */
    private fun initViewType(type: Int) {
        // Type 0 shows the Alipay rows and 1 the WeChat rows; any other value changes nothing, and
        // unlike the tab listeners it leaves the tabs' selected state and the view_temp rows
        // alone.
        when (type) {
            0 -> {
                zhifubao_name_layout.visibility = View.VISIBLE
                zhifubao_zhanghao_layout.visibility = View.VISIBLE
                weixin_name_layout.visibility = View.GONE
                weixin_zhanghao_layout.visibility = View.GONE
            }
            1 -> {
                zhifubao_name_layout.visibility = View.GONE
                zhifubao_zhanghao_layout.visibility = View.GONE
                weixin_name_layout.visibility = View.VISIBLE
                weixin_zhanghao_layout.visibility = View.VISIBLE
            }
        }
    }


    private fun initData() {
        requestTixianConfig()

    }

    /** 提现配置 */
    private fun requestTixianConfig() {
        // Fetches the minimum withdrawal and the point-to-yuan rate for the info line; it runs
        // once, from initView through initData.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.jifentixianConfig(), mContext!!,
            this, object : HttpObserver<DataInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    // A success with null data leaves the info line as it was.
                    t.data?.let {
                        tixian_peizhi_tip_text.visibility = View.VISIBLE
                        tixian_peizhi_tip_text.text =
                            "最低提现${AppUtil.formatPrice(it.minWithdrawPoints)}积分 1积分=${
                                AppUtil.formatPrice(it.onePointsEqRmb)
                            }元"
                    }
                }

                // On failure the info line is hidden instead of showing stale or empty values.
                override fun error(errorInfo: String?) {
                    tixian_peizhi_tip_text.visibility = View.GONE
                }
            })
    }

    //预估提现信息
    private fun requestYuguTixian() {
        // The loading indicator shown here is cleared by the shared success or error handler
        // below.
        mContext!!.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.jifentixianInfo(chongzhi_edit.text.toString()),
            mContext!!, this, object : HttpObserver<DataInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<DataInfoBean>) {

                    // Shared success handling runs before the dialog is built, so the loading
                    // indicator is gone when the dialog appears.
                    BaseRequestUtil.nextInfoCommon(mContext, this@JifenTixianActivity, null, 1)
                    t.data?.let {
                        // The dialog shows the points withdrawn, the service charge and the actual
                        // payout returned by the server for the typed amount.
                        val fragment = TixianResultTipDialogFragment.newInstance(
                            entryType, it.withdrawPoints, it.serviceCharge, it.actualAmount
                        )
                        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                // The fields are read when the user confirms, not when the
                                // estimate was made, so edits made while the dialog is open are
                                // what gets submitted.
                                if (zhifubao_tixian_tip.isSelected) {
                                    requestTixian(
                                        chongzhi_edit.text.toString(),
                                        name_edit.text.toString(),
                                        zhanghao_edit.text.toString()
                                    )

                                } else {
                                    if (weixin_tixian_tip.isSelected) {
                                        requestTixian(
                                            chongzhi_edit.text.toString(),
                                            name_edit_weixin.text.toString(),
                                            zhanghao_edit_weixin.text.toString()
                                        )
                                    }
                                }

                            }

                        })
                        fragment.show(
                            mContext!!.supportFragmentManager,
                            TixianResultTipDialogFragment::class.java.getName()
                        )
                    }


                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@JifenTixianActivity, errorInfo,
                        null, 1)
                }

            })
    }

    /**
     * Saves the payout details under the selected method's keys before sending, so they prefill
     * the screen next time even if the request then fails.
     */
    fun requestTixian(price: String, name: String, account: String) {
        if (zhifubao_tixian_tip.isSelected) {
            mContext!!.setBindZfbName(name)
            mContext!!.setBindZfbAccount(account)
        } else {
            if (weixin_tixian_tip.isSelected) {
                mContext!!.setBindWxName(name)
                mContext!!.setBindWxAccount(account)
                mContext!!.setBindWxOpenId(wxOpenId)
            }
        }

        // The second flag differs from the estimate's loading call; its meaning is set by
        // showDialogLoading.
        mContext!!.showDialogLoading(true, false)
        val param = BaseRequestBody.TixianInfo()
        // The same name and account properties carry the details for both methods; the amount is
        // the raw text from the edit field.
        param.withdrawPoints = price
        param.alipayName = name
        param.alipayAccount = account
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.jifentixian(param),
            mContext!!, this, object : HttpObserver<DataInfoBean>(mContext!!) {
                override fun next(t: BaseResponse<DataInfoBean>) {

                    BaseRequestUtil.nextInfoCommon(mContext, this@JifenTixianActivity, null, 1)
                    // The server's message is shown as the toast text.
                    mContext!!.showToastCenterText(t.msg)
                    // UpdateUserInfoEvent is posted so other subscribers can refresh user data
                    // after the withdrawal, and then this screen closes.
                    val event = UpdateUserInfoEvent()
                    EventBusUtil.post(event)
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@JifenTixianActivity, errorInfo,
                        null, 1)
                }

            })
    }

    /**
     * Carrier for the sticky post between newInstance and eventInfo; info may be null.
     */
    class JifenInfoEvent {
        var info: DataInfoBean? = null
    }

}

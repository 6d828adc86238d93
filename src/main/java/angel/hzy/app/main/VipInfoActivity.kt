/*
 * Shows the membership centre: the user's avatar and membership status, a three-column grid of
 * membership tiers and a two-column list of perks, and it handles paying for a tier through WeChat
 * or Alipay. On start, initView builds both grids and calls initData, which runs requestData to
 * load the user profile and the tier list. Loading the tier list preselects the first tier.
 * Tapping the already selected tier opens the payment dialog, whose callback stores paymentType
 * and calls requestPay, and the server reply goes to dealPay. An Alipay result comes back on a
 * worker thread and is posted to the UI thread. A WeChat result arrives as a WxPayEvent, matched
 * by the extData tag. Every success path ends in paySuccess, which posts the PaySuccessEvent that
 * this activity listens for to reload its data.
 */
package angel.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.ZhifuDialogFragment
import angel.hzy.app.util.isNoLoginToLogin

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PayInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.setVipStatus
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class VipInfoActivity : AppBaseActivity() {

    /**
     * Starts the activity only when isNoLoginToLogin returns true. When it returns false, no
     * Intent is started here.
     */
    companion object{
        fun newInstance(mContext: Context){
            if (mContext.isNoLoginToLogin()){
                val intent = Intent(mContext, VipInfoActivity::class.java)
                mContext.startActivity(intent)
            }
        }
    }


    /**
     * root_layout is the view the base class uses for the empty and loading states that
     * showEmptyLoading triggers in initData and retry.
     */
    override fun getEmptyLayout(): View? = findViewById<LinearLayout>(R.id.root_layout)

    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mAdapterKindTequan: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Set by dealPay to the last server reply that carried a non-null payInfo.
     */
    private var orderInfo: PayInfoBean? = null
    private var selectTypeBaiyin = 0
    private val zhifuQudaoList = ArrayList<KindInfoBean>()
    private val selectTypeHuangjin = 1
    private val selectTypeHeika = 2
    /**
     * Backs the tier grid. The isSelectBase flag on each entry marks the chosen tier, and both
     * openPayDialog and requestTequanList read it.
     */
    private val mListKind = ArrayList<KindInfoBean>()
    private val mListKindTequan = ArrayList<KindInfoBean>()
    /**
     * Defaults to 2 (Alipay). The payment dialog's callback overwrites it before requestPay, which
     * sends it as payChannelType, and dealPay switches on it.
     */
    private var paymentType = 2//支付渠道选择，1，代表微信，2代表支付宝
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<LayoutHeader>(R.id.layout_header), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("会员中心")

        mAdapterKind = initMainRecyclerAdapter(findViewById(R.id.recycler_view), mListKind)
        mAdapterKindTequan = initMainTequanRecyclerAdapter(findViewById(R.id.recycler_view_tequan), mListKindTequan)
        // The agreement box starts unchecked, and each tap on agree_layout flips it. openPayDialog
        // reads this state before it allows a payment.
        findViewById<ImageView>(R.id.agree_img).isSelected = false
        findViewById<FrameLayout>(R.id.agree_layout).setOnClickListener {
            findViewById<ImageView>(R.id.agree_img).isSelected =
                !findViewById<ImageView>(R.id.agree_img).isSelected
        }
        findViewById<TextViewApp>(R.id.yonghuxieyi).setOnClickListener {
            AppUtil.isFastClick()
        }
        initData()

    }


    private fun openPayDialog() {
        // The agreement is enforced only while xieyi_content_layout is visible. When that layout
        // is hidden, the dialog opens without checking the box.
        if (findViewById<LinearLayout>(R.id.xieyi_content_layout).visibility == View.VISIBLE) {
            if (!findViewById<ImageView>(R.id.agree_img).isSelected) {
                showToast(mContext, "请阅读并同意充值协议")
                return
            }
        }
        // Scans every tier and keeps the last one flagged as selected. If none is flagged, for
        // example when the tier list came back empty, the user sees "暂无数据" and no dialog opens.
        var info: KindInfoBean? = null
        for (bean in mListKind) {
            if (bean.isSelectBase) {
                info = bean
            }
        }
        if (info != null) {
            val dialog = ZhifuDialogFragment.newInstance(info!!.price)
            // The chosen channel must be stored before requestPay runs, because requestPay reads
            // paymentType into the request body and dealPay later switches on it.
            dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {//交易渠道选择后的回调
                override fun onConfirmClick(type: Int, content: String) {
                    paymentType = type
                    requestPay(info!!.vipId)
                }
            })
            dialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
        } else {
            showToast(mContext, "暂无数据")
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun getLayoutId(): Int = R.layout.main_activity_vip_info
    private fun initData() {
        // Shows the loading state, then starts the same requests that retry and the
        // PaySuccessEvent handler use.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    //支付成功后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        // paySuccess posts this event, so after a payment the status tip and tier labels are
        // reloaded from the server.
        requestData()
    }

    private fun requestData() {
        // requestTequanList is not called here. It runs from the tier-list callback once the list
        // and its selection exist.
        requestZhifuqudaoList()
        requestUserInfo()
        requestVipList()
    }

    private fun requestUserInfo() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfoMine(), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null)
                    t.data?.apply {
                        findViewById<ImageView>(R.id.header_icon_img).setCircleImageUrl(headIcon)
                        var showTip = ""
                        // A null vipInfo shows "你还没有成为会员". A null or empty expireTime shows
                        // "永久会员". Any other value X shows "有效期至：X".
                        if (vipInfo != null) {
                            if (vipInfo.expireTime.isNullOrEmpty()) {
                                showTip = "永久会员"
                            } else {
                                showTip = "有效期至：${vipInfo.expireTime}"
                            }
                        } else {
                            showTip = "你还没有成为会员"
                        }
                        findViewById<TextViewApp>(R.id.name_tip_text).text=showTip
                    }
                }
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@VipInfoActivity, errorInfo, null)
                }
            }
        )
    }

    private fun requestVipList() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().vipList(), mContext, this,
            object : HttpObserver<ArrayList<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null)
                    // Null data leaves the current list and selection as they were. Non-null data
                    // replaces the list and flags the first tier, so openPayDialog always has a
                    // tier to pay for unless the list is empty.
                    t.data?.let {
                        mListKind.clear()
                        mListKind.addAll(it)
                        if(mListKind.isNotEmpty()){
                            mListKind[0].isSelectBase=true
                        }
                        mAdapterKind?.notifyDataSetChanged()
                        requestTequanList()
                    }
                }
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@VipInfoActivity, errorInfo, null)
                }
            }
        )
    }

    private fun requestTequanList() {
        // Finds the currently selected tier, keeping the last one if several are flagged. It is
        // called after the list loads and after every selection change.
        var bean:KindInfoBean?=null
        for(item in mListKind){
            if(item.isSelectBase){
                bean=item
            }
        }
    }

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val tag = mContext.hashCode().toString()
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.main_item_vip_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val bean = list[position]
                        findViewById<TextViewApp>(R.id.vip_name_text).text=bean.name
                        // An isOpen of 0 gives "立即开通". Otherwise a validDays of -1 gives "已开通" and
                        // any other value gives "立即续费". For example, isOpen 1 with validDays 30
                        // shows "立即续费".
                        findViewById<TextViewApp>(R.id.vip_tip_text).text =
                            if (bean.isOpen == 0){
                                "立即开通"
                            }else{
                                if(bean.validDays==-1)"已开通" else "立即续费"
                            }
                        findViewById<TextViewApp>(R.id.price_text).text=AppUtil.formatPriceWithRmb(bean.price)
                        findViewById<FrameLayout>(R.id.vip_select_root_layout).isSelected=bean.isSelectBase
                        // Only tiers with validDays of -1 show the recommendation badge. INVISIBLE
                        // rather than GONE keeps its space, so all cells keep the same layout.
                        findViewById<ImageView>(R.id.tuijian_tip_img).visibility=if(bean.validDays==-1)View.VISIBLE else View.INVISIBLE
                    }
                }
            }
        }
        // A tap on the selected tier opens the payment dialog. A tap on any other tier clears
        // every flag, selects that tier and redraws the grid, so paying for a newly chosen tier
        // takes a second tap.
        adapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val bean=list[position]
                if(bean.isSelectBase){
                    this@VipInfoActivity.openPayDialog()
                }else{
                    for(item in list){
                        item.isSelectBase=false
                    }
                    bean.isSelectBase=true
                    adapter.notifyDataSetChanged()
                    this@VipInfoActivity.requestTequanList()
                }
            }
        })
        // Tiers are laid out three per row.
        val manager = GridLayoutManager(mContext, 3)
        manager.orientation = GridLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
    private fun initMainTequanRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        val tag = mContext.hashCode().toString()
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.main_item_vip_list_tequan,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        val bean = list[position]
                        findViewById<ImageView>(R.id.tequan_tip_img).setImageResource(R.drawable.huiyuan_tubiao)
                        findViewById<TextViewApp>(R.id.tequan_text).text=bean.content
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        val manager = GridLayoutManager(mContext, 2)
        manager.orientation = GridLayoutManager.VERTICAL
        // Every perk takes one of the two columns, so perks always sit two per row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        // A zero change duration means notifyDataSetChanged rebinds perk rows without the default
        // cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

 /*支付微信、支付宝 start*/
 private fun requestPay(vipId: Int) {
     mContext.showDialogLoading(true)
     // Orders one unit of the tier: goodsId is the tier's vipId, payChannelType is the channel
     // picked in the dialog, and orderType is fixed at "2".
     val requestBody = BaseRequestBody.ChongzhiVipInfo()
     requestBody.goodsId=vipId.toString()
     requestBody.payChannelType=paymentType.toString()
     requestBody.buyNum="1"
     requestBody.orderType="2"
     BaseRequestUtil.requestApiEntity(
         BaseRequestUtil.getHttpApi().chongzhiVip(requestBody), mContext, this,
         object : HttpObserver<PayInfoBean>(mContext) {
             override fun next(t: BaseResponse<PayInfoBean>) {

                 BaseRequestUtil.nextInfoCommon(mContext, this@VipInfoActivity, null, 1)
                 val response = t.data
                 dealPay(response)
             }

             override fun error(errorInfo: String) {
                 BaseRequestUtil.errorInfoCommon(
                     mContext,
                     this@VipInfoActivity,
                     errorInfo,
                     null,
                     1
                 )
             }
         }
     )
 }

    /*处理支付流程*/
    private fun dealPay(data: PayInfoBean?) {
        // A reply with no data or no payInfo goes straight to paySuccess, without any WeChat or
        // Alipay step.
        if(data==null||data.payInfo==null){
            paySuccess()
            return
        }
        orderInfo = data
        // A paymentType other than 1 or 2 matches no branch, so nothing further happens.
        when (paymentType) {//1，代表微信，2代表支付宝
            1 -> {
                //支付类型为1，微信支付
                val api = WXAPIFactory.createWXAPI(
                    mContext.applicationContext,
                    "YOUR_WECHAT_APP_ID", true
                );
                //判断是否有安装微信应用
                if (api.isWXAppInstalled) {
                    // Building and sending the request runs on a worker thread. payInfo is turned
                    // into JSON with Gson and read back, so both lowercase and camelCase key
                    // spellings are accepted. The camelCase key is checked second, so it wins if
                    // both are present.
                    Thread(Runnable {
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        val req = PayReq()
                        val payStr = Gson().toJson(data.payInfo)
                        val jsonObj = JSONObject(payStr)
                        req.appId = "YOUR_WECHAT_APP_ID"
                        if (jsonObj.has("partnerid")) {
                            req.partnerId = jsonObj.getString("partnerid")
                        }
                        if (jsonObj.has("partnerId")) {
                            req.partnerId = jsonObj.getString("partnerId")
                        }
                        if (jsonObj.has("prepayid")) {
                            req.prepayId = jsonObj.getString("prepayid")
                        }
                        if (jsonObj.has("prepayId")) {
                            req.prepayId = jsonObj.getString("prepayId")
                        }
                        if (jsonObj.has("noncestr")) {
                            req.nonceStr = jsonObj.getString("noncestr")
                        }
                        if (jsonObj.has("nonceStr")) {
                            req.nonceStr = jsonObj.getString("nonceStr")
                        }
                        if (jsonObj.has("timestamp")) {
                            req.timeStamp = jsonObj.getString("timestamp")
                        }
                        if (jsonObj.has("timeStamp")) {
                            req.timeStamp = jsonObj.getString("timeStamp")
                        }
                        if (jsonObj.has("package")) {
                            req.packageValue = jsonObj.getString("package")
                        }
                        if (jsonObj.has("packageValue")) {
                            req.packageValue = jsonObj.getString("packageValue")
                        }
                        if (jsonObj.has("sign")) {
                            req.sign = jsonObj.getString("sign")
                        }
                        // Tags the request with this context's hash code. eventPay compares the
                        // WxPayEvent's extData to this value and ignores results meant for other
                        // instances.
                        req.extData = mContext.hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        api.sendReq(req)
                    }).start()
                } else {
                    showToast(mContext, "支付失败")
                }

            }
            2 -> {
                //支付类型为2，支付宝支付
                if (!AppUtilJava.checkAliPayInstalled(mContext)) {
                    showToast(mContext, "支付失败")
                } else {
                    Thread(Runnable {
                        // payV2 blocks until Alipay returns, so it runs off the UI thread. Only a
                        // resultStatus of "9000" counts as success, and a missing key becomes ""
                        // and counts as failure. The outcome is shown on the UI thread.
                        val payResult = PayTask(mContext).payV2(data.payInfo.key, true)
                        //9000 表示订单支付成功
                        val mResultStatus = payResult["resultStatus"] ?: ""
                        val isPaySuccess = mResultStatus == "9000"
                        mContext.runOnUiThread(Runnable {
                            if (isPaySuccess) {
                                //支付成功
                                paySuccess()
                            } else {
                                showToast(mContext, "支付失败")
                            }
                        })
                    }).start()
                }
            }
        }
    }
    /**
     * Shows the success toast, sets the locally stored VIP status to 1, and posts PaySuccessEvent,
     * which eventInfo here and any other subscribers receive.
     */
    fun paySuccess(){
        showToast(mContext, "支付成功")
        setVipStatus(mContext,1)
        EventBusUtil.post(PaySuccessEvent())
    }
    /*支付微信、支付宝 end*/
    /*微信支付结果的回调 start*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        // Only results tagged with this context's hash code and of type 1 are handled. An errCode
        // of 0 runs paySuccess, -2 shows "取消支付", and any other code shows "支付失败".
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData != mContext.hashCode().toString()) {//支付请求的标识码，用来做多个窗口处理
            return
        }
        //支付类型为1，微信支付
        if (eventBus.type == 1) {
            when (eventBus.errCode) {
                0 -> {//0 成功 -2 用户取消
                    paySuccess()
                }
                -2 -> {//支付取消
                    showToast(mContext, "取消支付")
                }
                else -> {
                    showToast(mContext, "支付失败")
                }
            }
        }
    }
    /*微信支付结果的回调 end*/



    private fun requestZhifuqudaoList(info: KindInfoBean? = null) {
    }



}

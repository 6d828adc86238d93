/*
 * Shows the user's wallet: the gold balance, and recharge packages in a three-column grid where
 * one package is selected at a time. It sends the chosen package and payment channel to the server
 * as an order, then hands the returned payment data to the WeChat or Alipay SDK. A successful
 * payment shows a toast and posts a PaySuccessEvent on EventBus. This fragment subscribes to that
 * event itself and reloads the balance and package list. Setup is lazy: the root layout is built
 * only once the fragment is visible.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.util.isNoLoginToLogin
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PayInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.WxPayEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getBanlanceJifen
import hzy.app.networklibrary.util.setBanlanceJifen
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 类介绍：钱包
 */
class QianbaoInfoFragment : BaseFragment() {

    private var entryType:Int=0

    /**
     * Created in initView and null before then, which is why every use goes through ?. calls.
     */
    private var mAdapter: BaseRecyclerAdapter<KindInfoBean>? = null
    /**
     * Cleared on the first onResume after the root layout exists, so that first resume returns
     * before the rest of the method.
     */
    private var isFirstResume = true
    /**
     * The same list instance is passed to the adapter, so changing it and then calling notify
     * updates the grid. Selection is held in each item's isSelectBase flag, not in an index.
     */
    private val mList = ArrayList<KindInfoBean>()


    /**
     * The refresh layout serves as the target for the base class's loading, empty and error
     * states.
     */
    override fun getEmptyLayout(): View {
        return getMView().findViewById<SmartRefreshLayout>(R.id.srl)
    }

    companion object {
        /**
         * entryType goes into the arguments bundle rather than a field, so onCreate can read it
         * back even when the system recreates the fragment. When nothing is passed it defaults to
         * 0.
         */
        fun newInstance(entryType:Int=0): QianbaoInfoFragment {
            val fragment = QianbaoInfoFragment()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType= it.getInt("entryType")
        }

    }

    /**
     * Does nothing until the root layout is built or while pull-to-refresh is disabled. It stops
     * any fling, scrolls to the top and then triggers a refresh. The max drag rate is lowered to 1
     * only for the autoRefresh call and then set back to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        if (getMView().findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh()) {
            getMView().findViewById<NestedScrollView>(R.id.nest_scroll_view).fling(0)
            //滚动到头
            getMView().findViewById<NestedScrollView>(R.id.nest_scroll_view).smoothScrollTo(0, 0)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }


    /**
     * Handles the case where the view already exists but the fragment only now became visible. It
     * builds the root layout at most once, guarded by isInitRoot.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_qianbao_info
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * If the fragment is not visible yet, building the root layout is left to setUserVisibleHint.
     * Either path returns the same base view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return getMView()
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlNestScroll(
            mView.findViewById(R.id.srl),
            mView.findViewById<NestedScrollView>(
                R.id.nest_scroll_view
            ),
            true
        )
        // Binds the grid to mList, so responses that refill mList show up through this adapter.
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)


        // A pull refresh calls requestData(true), which resets the page number to 1. Load-more
        // calls requestData(false).
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestData(true)
                }
            })
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnLoadmoreListener(object : OnLoadmoreListener {
                override fun onLoadmore(refreshLayout: RefreshLayout) {
                    requestData(false)
                }
            })
        // Alipay (2) is the default channel. paymentType values must match the branches in
        // dealPay: 1 is WeChat and 2 is Alipay. The two buttons' selected states always mirror the
        // value.
        paymentType = 2
        mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = true
        mView.findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false
        mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                paymentType = 2
                mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = true
                mView.findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = false

            }
        })
        mView.findViewById<TextViewApp>(R.id.weixin_zhifu).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                paymentType = 1
                mView.findViewById<TextViewApp>(R.id.zhifubao_zhifu).isSelected = false
                mView.findViewById<TextViewApp>(R.id.weixin_zhifu).isSelected = true

            }
        })
        // Passes the points balance that requestUserInfo last saved through setBanlanceJifen.
        // Before that request succeeds, the value is whatever was stored earlier.
        mView.findViewById<TextViewApp>(R.id.tixian_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                JifenTixianActivity.newInstance(mContext, getBanlanceJifen(mContext), null)
            }
        })
        // Walks the whole list and keeps the last selected item. If the list is empty or nothing
        // is selected, it shows a toast and sends no request.
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                var bean:KindInfoBean?=null
                mList.forEach {
                    if (it.isSelectBase){
                        bean=it
                    }
                }
                if (bean==null){
                    mContext.showToast("请选择充值项")
                    return
                }

                // bean is a captured var, so Kotlin cannot smart-cast it after the null check and
                // needs the !! here.
                requestPay(bean!!.goodsId)
            }
        })


    }
    /**
     * Shows the loading state first, so the empty layout covers the screen until the first
     * response calls nextInfoCommon or errorInfoCommon.
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (isFirstResume) {
            isFirstResume = false
            return
        }

    }

    /**
     * Reloads from page one, because isFirst defaults to true, but only when
     * mContext.isNoLoginToLogin() returns true.
     */
    override fun retry() {
        if (mContext.isNoLoginToLogin()) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * Starts two independent requests: user info and the recharge package list. Both report to the
     * same refresh layout. The package list is replaced, not appended. For example, if the server
     * returns 6 packages, mList then holds those 6 with item 0 selected, so the confirm button
     * always has a default choice.
     */
    fun requestData(isFirst:Boolean=true){

        if (isFirst) {
            setPageNum(1)
        }
        requestUserInfo()
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().jinbiChongzhiConfigList(),
            mContext,
            this,
            object : HttpObserver<ArrayList<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@QianbaoInfoFragment,getMView().findViewById(
                        R.id.srl))
                    // A response with null data leaves the current list and selection unchanged.
                    t.data?.let {
                        mList.clear()
                        mList.addAll(it)
                        // Guards the index-0 access, because the server can return an empty list.
                        if (!mList.isEmpty()){
                            mList[0].isSelectBase=true
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                }

                override fun error(errorInfo: String?) {

                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@QianbaoInfoFragment, errorInfo, getMView().findViewById(
                            R.id.srl)
                    )
                }


            })
    }

    /**
     * Sends the gold balance straight to the screen through formatPrice. The points balance is
     * stored rather than shown here, so the withdraw screen can read it later through
     * getBanlanceJifen.
     */
    private fun requestUserInfo() {

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfoMine(),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@QianbaoInfoFragment,getMView().findViewById(
                        R.id.srl))
                    if (t.data != null) {
                        t.data?.apply {
                            getMView().findViewById<TextViewApp>(R.id.jinbi_yue_text).text = AppUtil.formatPrice(goldBalance)
                            setBanlanceJifen(mContext, pointsBalance)
                        }

                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@QianbaoInfoFragment, errorInfo, getMView().findViewById(
                            R.id.srl)
                    )

                }

            })
    }


    private fun initViewData(isFirst: Boolean, total: Int, list: ArrayList<KindInfoBean>) {
        setPageNum(getPageNum() + 1)
        if (isFirst) {
            mList.clear()
        }
        val oldCount = mList.size
        mList.addAll(list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldCount, list.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        setLastPage(mList.isEmpty() || mList.size >= total || list.isEmpty())
        getMView().findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage())

    }

    /**
     * Scrolling is turned off on the grid itself, so the outer NestedScrollView scrolls the
     * balance area and the grid as one page. clipToPadding is false, so the 12dp padding becomes
     * scrollable margin instead of clipping the items.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {

        //RecyclerView禁止滚动
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val dpX12 = AppUtil.dp2px(12f)
        recyclerView.setPadding(dpX12, dpX12, dpX12, dpX12)
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
            R.layout.mine_item_jinbi_chongzhi_taocan_list,
            list
        ) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView?.apply {
                        val bean = list[position]
                        findViewById<LinearLayout>(R.id.chongzhi_info_layout).isSelected=bean.isSelectBase
                        // INVISIBLE is used instead of GONE, so cells with and without a bonus
                        // keep the same height and the grid rows stay aligned.
                        findViewById<TextViewApp>(R.id.shouchong_tehui_tip_text).visibility=if (bean.giveNum>0)View.VISIBLE else View.INVISIBLE
                        findViewById<TextViewApp>(R.id.jinbi_tip_text_list).text=bean.goldNum.toString()
                        findViewById<TextViewApp>(R.id.zengsong_tip_text).text="赠送${bean.giveNum}金币"
                        findViewById<TextViewApp>(R.id.zengsong_tip_text).visibility=if (bean.giveNum>0)View.VISIBLE else View.INVISIBLE
                        findViewById<TextViewApp>(R.id.price_tip_text_list).text=AppUtil.formatPriceWithRmb(bean.price)

                    }
                }
            }

            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
                return MainViewHolder(itemView)
            }

        }
        // Single selection. Tapping the already selected item does nothing. Otherwise every flag
        // is cleared and the tapped item is set. The whole set is refreshed because the position
        // of the previous selection is not tracked.
        adapter.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, itemHolder: RecyclerView.ViewHolder) {
                val bean = list[position]
                if (bean.isSelectBase){
                    return
                }
                list.forEach {
                    it.isSelectBase=false
                }
                bean.isSelectBase=true
                adapter.notifyDataSetChanged()
            }
        }
        // Three columns, filled row by row from top to bottom.
        val manager = GridLayoutManager(mContext,3)
        manager.orientation=LinearLayoutManager.VERTICAL
        // A change duration of 0 makes selection changes redraw right away instead of
        // cross-fading. The null check covers a RecyclerView whose animator has been removed.
        if (recyclerView.itemAnimator != null) {
            recyclerView.itemAnimator!!.changeDuration = 0
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
    //支付
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: PaySuccessEvent) {
        // Runs on the main thread for every PaySuccessEvent, including the one this fragment posts
        // in paySuccess. It reloads both the balance and the package list from page one.
        requestData()

    }

    /**
     * The channel code sent as payChannelType and used to choose a branch in dealPay. It is set
     * only by the two payment buttons.
     */
    private var paymentType = 2
    /**
     * Every order field is sent as a string. The loading dialog opened here is closed by the
     * shared next/error handlers, which receive null instead of the refresh layout, so the list's
     * loading state is not touched.
     */
    private fun requestPay(goodsId: Int) {
        mContext.showDialogLoading(true)
        val info = BaseRequestBody.ChongzhiVipInfo()
        info.goodsId = goodsId.toString()
        info.payChannelType = paymentType.toString()
        info.buyNum = "1"
        info.orderType = "1"
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().chongzhiVip(info), mContext, this, object : HttpObserver<PayInfoBean>(mContext){
            override fun next(t: BaseResponse<PayInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@QianbaoInfoFragment,null,1)
                dealPay(t.data)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@QianbaoInfoFragment,errorInfo,null,1)
            }
        })

    }
    /**
     * A response with no payment data is treated as already paid, and paySuccess runs without
     * opening any SDK. A paymentType other than 1 or 2 falls through with no action.
     */
    private fun dealPay(payInfo: PayInfoBean?) {
        if (payInfo == null || payInfo!!.payInfo == null) {
            paySuccess()
            return
        }
        when (paymentType) {
            1 -> {
                //===微信
                val iwxapi = WXAPIFactory.createWXAPI(
                    mContext.applicationContext,
                    "YOUR_WX_APP_ID", true
                )
                // If WeChat is not installed, only a toast is shown and nothing is registered or
                // sent.
                if (iwxapi.isWXAppInstalled()) {
                    // Registering with the API and building the request run on a new thread. The
                    // result does not come back here: it arrives later as a WxPayEvent.
                    Thread{
                        iwxapi.registerApp("YOUR_WX_APP_ID")
                        val req = PayReq()
                        var gson = Gson()
                        // The server object is round-tripped through Gson into a JSONObject, so
                        // its keys can be looked up by name in either spelling. In each pair the
                        // camelCase key is checked second, so if both spellings are present, the
                        // camelCase value wins.
                        var aaa = gson.toJson(payInfo.payInfo)
                        val obj = JSONObject(aaa)
                        req.appId = "YOUR_WX_APP_ID"
                        if (obj!!.has("partnerid")) {
                            req.partnerId = obj.getString("partnerid")
                        }
                        if (obj!!.has("partnerId")) {
                            req.partnerId = obj.getString("partnerId")
                        }
                        if (obj!!.has("prepayid")) {
                            req.prepayId = obj.getString("prepayid")
                        }
                        if (obj!!.has("prepayId")) {
                            req.prepayId = obj.getString("prepayId")
                        }
                        if (obj!!.has("noncestr")) {
                            req.nonceStr = obj.getString("noncestr")
                        }
                        if (obj!!.has("nonceStr")) {
                            req.nonceStr = obj.getString("nonceStr")
                        }
                        if (obj!!.has("timestamp")) {
                            req.timeStamp = obj.getString("timestamp")
                        }
                        if (obj!!.has("timeStamp")) {
                            req.timeStamp = obj.getString("timeStamp")
                        }
                        if (obj!!.has("package")) {
                            req.packageValue = obj.getString("package")
                        }
                        if (obj!!.has("packageValue")) {
                            req.packageValue = obj.getString("packageValue")
                        }
                        if (obj!!.has("sign")) {
                            req.sign = obj.getString("sign")
                        }
                        // Tags the request with this fragment's hashCode. The WxPayEvent handler
                        // compares against it and ignores results for requests sent by other
                        // instances.
                        req.extData = hashCode().toString()
                        LogUtil.show("==req.extData:" + req.extData, "WxPayEvent")
                        iwxapi.sendReq(req)

                    }.start()
                } else {
                    mContext.showToast("需要安装微信应用")
                }
                return
            }
            2 -> {
                //==支付宝
                //==判断是否安装支付宝
                if (AppUtilJava.checkAliPayInstalled(mContext!!)) {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its
                    // result map is read only for resultStatus.
                    val runnable = Runnable {
                        val alipay = PayTask(mContext)

                        val result = alipay.payV2(payInfo!!.payInfo.key, true)
                        val resultStatus = result["resultStatus"]
                        // resultStatus 为"9000"则代表支付成功

                        val isSuccess = TextUtils.equals("9000", resultStatus)

                        // Switches back to the UI thread, because paySuccess shows a toast and
                        // posts to subscribers that expect ThreadMode.MAIN.
                        mContext!!.runOnUiThread {
                            if (isSuccess) {
                                paySuccess()
                            } else {
                                mContext!!.showToast("支付失败")
                            }
                        }

                    }
                    val payThread = Thread(runnable)
                    payThread.start()
                } else {
                    mContext!!.showToast("需要安装支付宝应用")
                }

                return
            }
        }


    }
    /**
     * Any screen subscribed to PaySuccessEvent refreshes, and this fragment reloads its own data
     * through eventPay.
     */
    internal fun paySuccess() {
        mContext!!.showToast("支付成功")
        EventBusUtil.post(PaySuccessEvent())
    }
    /**
     * The tag check comes first, so events meant for other fragments are dropped without any
     * toast. Next, only events with type 1 are handled. An errCode of 0 counts as success, -2
     * shows a cancel message, and any other code shows a failure message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(eventBus: WxPayEvent) {
        LogUtil.show("==eventBus.extData:" + eventBus.extData, "WxPayEvent")
        if (eventBus.extData != hashCode().toString()) {
            return
        }
        if (eventBus.type != 1) {
            return
        }
        if (eventBus.errCode == 0) {
            paySuccess()
        } else {
            if (eventBus.errCode == -2) {
                mContext!!.showToast("取消支付")
            } else {
                mContext!!.showToast("支付失败")
            }
        }
    }

}

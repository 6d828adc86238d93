/*
 * Shows one of several list views of DataInfoBean items inside a pull-to-refresh RecyclerView,
 * chosen by the entryType argument passed to newInstance. The root layout is built lazily, from
 * onCreateView or setUserVisibleHint, once the fragment is visible. After that, initView wires
 * refresh and load-more to requestData. In the Mingxi type, requestData pages through a server
 * list and hands each page to initViewData. Every other type refills mList locally with twelve
 * empty items. One adapter shares mList and picks its item layout, binding and click behaviour
 * from entryType.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getBanlanceJifen
import hzy.app.networklibrary.util.image.RoundedCornersTransformation2
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class JifenListFragment  : BaseFragment() {
    companion object {
        const val ENTRY_TYPE_JIFEN_TIXIAN = 1
        const val ENTRY_TYPE_JIFEN_SHIWU =2
        const val ENTRY_TYPE_JIFEN_JINBI=3
        const val ENTRY_TYPE_JIFEN_MINGXI = 4
        /**
         * The "entryType" key written here must match the key onCreate reads back into entryType.
         */
        fun newInstance(entryType: Int): JifenListFragment {
            val fragment = JifenListFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.setArguments(args)
            return fragment
        }
    }
    /**
     * Stays 0 when no arguments are set. Zero matches none of the constants, so it takes every
     * fallback branch: local items, the jinbi image and the "20金币" name, just like
     * ENTRY_TYPE_JIFEN_JINBI.
     */
    private var entryType  = 0
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }
    internal fun isFromTixian(): Boolean {
        return entryType == ENTRY_TYPE_JIFEN_TIXIAN
    }
    internal fun isFromShiwu(): Boolean {
        return entryType == ENTRY_TYPE_JIFEN_SHIWU
    }
    private fun isFromJinbi() = entryType == ENTRY_TYPE_JIFEN_JINBI
    private fun isFromMingxi() = entryType == ENTRY_TYPE_JIFEN_MINGXI
    /**
     * Acts only once the root is built and refresh is enabled. The drag rate drops to 1 for the
     * automatic refresh and is then set back to 2.5 for manual pulls.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // If the fragment turns visible before the view exists, onCreateView builds the root
        // instead, because isUserVisible is then true.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 创建一个视图
     *
     * @param inflater           inflater参数用于填充视图，它是一个LayoutInflater对象
     * @param container          container参数表示视图将要附加到的父容器
     * @param savedInstanceState savedInstanceState参数是一个Bundle对象，它包含了Fragment之前保存的状态信息
     *
     * @return 返回一个View对象，即创建的视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        //调用super.onCreateView()方法，并传递inflater, container和savedInstanceState参数
        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<LinearLayout>(R.id.root_layout).setBackgroundColor(mView.resources.getColor(R.color.gray_f5))
        // Pull-down always restarts at page 1, while load-more continues from the current pageNum.
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), true)
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        //刷新 加载监听事件
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }

        })
    }

    /**
     * 初始化数据
     *
     */
    override fun initData() {
        // Shows the full-area loading state before the first page, since the list is still empty
        // here.
        showEmptyLoading()
        requestData(true)
    }

    /**
     * 是否首次 onResume
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        isFirstResume = false
    }

    /**
     * 请求服务器
     * 重试操作
     */
    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    //请求数据 父级下拉/上拉
    override fun requestSearchData( isFirst: Boolean) {
        // With an empty list the full-area loader is shown. Otherwise a dialog appears, and only
        // when the fragment is visible, so the existing rows stay on screen.
        if (!isInitRoot()) return
        if (mList.isEmpty()) showEmptyLoading()
        else {
            if (isUserVisible()) mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }


    /**
     * Resetting pageNum to 1 only on a first request lets load-more reuse the page left behind by
     * the previous initViewData call.
     */
    fun requestData( isFirst: Boolean = true) {
        if(isFirst){
            this.pageNum =  1
        }
        //积分明细：账户的积分账单
        if (isFromMingxi()) {
            BaseRequestUtil.requestApiList(BaseRequestUtil.httpApi.jifenzhangdanList(pageNum), mContext, this, object : HttpObserver<ArrayList<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@JifenListFragment, mView.findViewById(R.id.srl))
                    t.data?.let { initViewData(isFirst, t.total, it) }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@JifenListFragment, errorInfo, mView.findViewById(R.id.srl))
                }
            })
            // Without this return, the Mingxi response would be followed by the local refill
            // below.
            return
        }
        //填充12条占位数据
        mList.clear()
        // The range 0..11 is inclusive, giving twelve items.
        for (i in 0..11) {
            val bean = DataInfoBean()
            mList.add(bean)
        }
        mAdapter?.notifyDataSetChanged()
        BaseRequestUtil.nextInfoCommon(mContext, this, mView.findViewById(R.id.srl))
    }
    //加载数据
    private fun initViewData( isFirst: Boolean, total: Int, data: ArrayList<DataInfoBean>) {
        //页码加1
        this.pageNum = this.pageNum + 1
        // On a first page the old rows are dropped before the new ones are added.
        if (isFirst) mList.clear()
        // The size is captured before addAll so the insert notification starts at the first new
        // row. For example, with 20 rows and 10 arriving, the call is notifyItemRangeInserted(20,
        // 10).
        val mSize = mList.size
        mList.addAll(data)
        //触发刷新界面
        if (isFirst) mAdapter?.notifyDataSetChanged()
        else mAdapter?.notifyItemRangeInserted(mSize, data.size)
        if (mList.isEmpty()) showEmptyNoDataView() //显示数据空的提示
        //是否是最后一页，验证是否可以加载更多
        this.isLastPage = mList.isEmpty() || mList.size >= total || data.isEmpty()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!this.isLastPage)
    }


    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * The adapter receives this same list object, so the clear, add and notify calls in this file
     * decide what the adapter displays.
     */
    private val mList = ArrayList<DataInfoBean>()

    /**
     * 设置主页面的 页面RecyclerAdapter
     *
     * @param recyclerView RecyclerView控件对象，用于显示列表数据
     * @param list         DataInfoBean类型的ArrayList，用于存储列表数据
     *
     * 该方法用于初始化 RecyclerView 控件，并设置相应的 RecyclerAdapter，以显示列表数据
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Leaving clipToPadding off lets rows scroll into the 8dp left and top padding. No right
        // or bottom padding is set.
        recyclerView.clipToPadding = false
        val resid = AppUtil.dp2px(8f)
        val radius = AppUtil.dp2px(8f)
        recyclerView.setPadding( resid,resid, 0, 0)
        // The item layout is chosen once, when the adapter is built. This works because onCreate
        // has already read entryType before initView runs.
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(
            if (isFromMingxi()) R.layout.xiaoxi_item_xitong_xiaoxi_list else R.layout.mine_item_jifen_list, list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val bean = list[position]

                    if (isFromMingxi()) {
                        view.findViewById<TextViewApp>(R.id.time_text).text = bean.createTime
                        view.findViewById<TextViewApp>(R.id.title_text).text = bean.title
                        // A positive coinNum gets an explicit "+" before the formatted number.
                        // Zero and negative values get no added prefix.
                        view.findViewById<TextViewApp>(R.id.content_text).text = "${if (bean.coinNum > 0) "+" else ""}${AppUtil.formatPrice(bean.coinNum)}积分"
                        return
                    }

                    if (isFromTixian()) {
                        view.findViewById<CircleImageView>(R.id.content_image).setImageURLRound(R.drawable.jifen_sp_bg, radius,  true, 0,0,
                            R.drawable.default_placeholder, RoundedCornersTransformation2.CornerType.TOP)
                    } else if (isFromShiwu()) {
                        // Even positions load the first fixed image URL and odd positions load the
                        // second, so the grid alternates between them.
                        view.findViewById<CircleImageView>(R.id.content_image).setImageURLRound(
                            if (position % 2 == 0) "https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg" else "https://img0.baidu.com/it/u=603729590,4172665752&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=889",radius, true, 0, 0,
                            R.drawable.default_placeholder, RoundedCornersTransformation2.CornerType.TOP
                        )
                    } else {
                        view.findViewById<CircleImageView>(R.id.content_image).setImageURLRound(R.drawable.jifen_sp_jinbi_bg, radius, true, 0, 0,
                            R.drawable.default_placeholder, RoundedCornersTransformation2.CornerType.TOP)
                    }
                    if (isFromTixian()) {
                        // Other types use INVISIBLE rather than GONE, so the tip keeps its space
                        // and the grid cells keep the same height.
                        view.findViewById<TextViewApp>(R.id.content_tip_text).visibility =  View.VISIBLE
                        view.findViewById<TextViewApp>(R.id.content_tip_text).text = "5元"
                    } else {
                            view.findViewById<TextViewApp>(R.id.content_tip_text).visibility =  View.INVISIBLE
                    }
                     view.findViewById<TextViewApp>(R.id.name_text).setText(if(isFromTixian())"5元(首次专用，秒到账)" else if (isFromShiwu()) "兑换实物" else "20金币")
                   // Every non-Mingxi type shows the same price text.
                   view.findViewById<TextViewApp>(R.id.price_text).setText("50积分")


                }
            }
        }

        //事件
        mAdapter!!.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // Fast repeat taps and Mingxi rows are ignored. Any other tap opens
            // JifenTixianActivity with the current balance and the tapped bean.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                //过快点按
                if (AppUtil.isFastClick()) return
                //积分明细的账单不可点
                if (isFromMingxi()) return
                val bean = list[position]
                JifenTixianActivity.newInstance(mContext, getBanlanceJifen(mContext), bean, 0)
            }
        })

        //布局
        val mLayoutManager =  GridLayoutManager(mContext, if (isFromMingxi()) 1 else 2)
        mLayoutManager.setOrientation( RecyclerView.VERTICAL)
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration makes change animations finish instantly when
        // notifyDataSetChanged refreshes the visible rows.
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    //布局
    override fun getLayoutId(): Int {
        // This layout must contain the root_layout, srl and recycler_view ids that the code above
        // looks up.
        return R.layout.common_fragment_recycler_srl
    }


}

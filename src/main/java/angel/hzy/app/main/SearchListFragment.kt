package angel.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

//搜索列表fragment
class  SearchListFragment : BaseFragment() {
    private var objectId = 0
    private var isSearch = false
    private var isDelayLoad = true//是否延时加载
    private var isFirstResume = true                //当前页面是否第一次加载
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null   //适配器
    private val mList = ArrayList<DataInfoBean>()                     //显示数据
    private var entryType = 0                               //进入类型
    //获取空布局主页面
    override fun getEmptyLayout(): View? = mView.findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_search_list
    }
    companion object {
        fun newInstance(entryType: Int = 0, objectId: Int = 0, isSearch: Boolean = true, isDelayLoad: Boolean= true,): SearchListFragment {
            val fragment = SearchListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but a key is missing, Bundle returns 0 or false, not the field
        // defaults above.
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
            isDelayLoad = getBoolean("isDelayLoad")
        }
    }

    override fun clickBottomRefresh(){
        super.clickBottomRefresh()
        if(!isInitRoot())return
        mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        //设置最大下拉高度
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView has run, so nothing is built until the view
        // exists.
        if(!isInitView())return
        if (isVisibleToUser) {
            // Builds the root layout at most once, on the first time the page becomes visible.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    //初始化
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        //延时加载
        if (isDelayLoad) {
            // With delayed loading, the root is built here only if the page is already visible;
            // otherwise setUserVisibleHint builds it once the page is shown.
            if (isUserVisible()) {
                //初始化view
                initRootLayout()
            }
        } else {
            //初始化view
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        //初始化刷新布局和列表
        val srl: SmartRefreshLayout = mView.findViewById(R.id.srl)
        val recyclerView: RecyclerView = mView.findViewById(R.id.recycler_view)
        ViewUtil.initSrlRecycler(srl, recyclerView, !isDisAllowRefresh())
        //初始化适配器
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object :OnLoadmoreListener{
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })

    }

    override fun initData() {
        // When the page is opened for a search, loading waits for requestSearchData instead of
        // starting here.
        if (!isSearch)//不是点击搜索时直接查询数据
        {
            //显示空页面
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // isFirstResume becomes false after the first resume whether or not the root has been
        // built.
        if(!isInitRoot()){
            isFirstResume = false
            return
        }
        isFirstResume = false
    }

    override fun retry() {
        //显示空页面
        showEmptyLoading()
        requestData(true)
    }

    override fun requestSearchData(isFirst: Boolean) {
        // After the first search call, later initData calls load directly.
        isSearch = false
        if(!isInitRoot())return
        // An empty list gets the full-page loading view. A filled list keeps its rows and shows a
        // dialog, only when the page is visible.
        if (mList.isEmpty()) {
            //显示空页面
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                //显示加载框
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        //true刷新  false 加载更多
        val isRefresh = data.pageNum <= 1
        // Moves to the next page for the following load more request.
        pageNum += 1
        //是否加载所有
        isLastPage = data.isIsLastPage
        val srl: SmartRefreshLayout = mView.findViewById(R.id.srl)
        // Load more is turned off once the server reports the last page.
        srl.setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            //清除数据
            mList.clear()
        }
        // end 当前返回集合长度前的位置
        val end: Int = mList.size
        //添加数据
        mList.addAll(data.list)
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(end, data.list.size)
        }
        // Checked after merging, so an empty first page shows the no-data view.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * 刷新数据
     */

    override fun refreshData(objectId: Int) {
        // Stored before the root check, so a page that has not been built yet still uses this id
        // on its first load.
        this.objectId = objectId
        if(!isInitRoot())return
        if (mList.isEmpty()) {
            //显示空页面
            showEmptyLoading()
        }
        requestData(true)
    }

    /**
     * 刷新数据
     */
    override fun refreshData() {
        if(!isInitRoot())return
        if (mList.isEmpty()) {
            //显示空页面
            showEmptyLoading()
        }
        requestData(true)
    }

    //加载数据
    private fun requestData(isRefresh: Boolean, pageSize: Int = 10) {
        if (isRefresh) {
            pageNum = 1
        }
        mList.clear()

        // Fills ten items on every call, whether refreshing or loading more. Even indexes and odd
        // indexes get different head icons, and indexes 0 to 2 get type 1 (user) while 3 to 9 get
        // type 0 (room). The list is cleared first, so it always ends with exactly these ten.
        for (i in 0..9){
            val infoBean = DataInfoBean()
            if(i%2== 0){
                infoBean.headIcon ="https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg"
            }else{
                infoBean.headIcon ="https://img0.baidu.com/it/u=603729590,4172665752&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=889"
            }
            if(i <= 2){
                infoBean.type = 1
            }else{
                infoBean.type = 0
            }
            mList.add(infoBean)
        }
        //刷新
        mAdapter?.notifyDataSetChanged()
        //请求接口
        BaseRequestUtil.nextInfoCommon(mContext,this,mView.findViewById<SmartRefreshLayout>(R.id.srl))

    }


    /**
     * 删除
     * @param info DataInfoBean
     * @param position Int
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除数据吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // Deletion runs only on confirm, with the same item and position the dialog was opened
            // for.
            override fun onConfirmClick() {
                requestDeleteData(info, position)
            }
        })
        dialog.show(
            mContext.supportFragmentManager,
            AppTipDialogFragment::class.java.getName()
        )
    }

    /**
     * 删除数据
     * @param info DataInfoBean
     * @param position Int
     */
    private fun requestDeleteData(info: DataInfoBean, position: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
    }

    /**
     * Returns false, so pull to refresh stays enabled in initSrlRecycler.
     */
    private fun isDisAllowRefresh(): Boolean {
        return false
    }
    //初始化列表适配器
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ) : BaseRecyclerAdapter<DataInfoBean> {
        // Lets rows draw into the list's padding while scrolling, instead of being clipped at the
        // padding edge.
        recyclerView.clipToPadding = false
        //圆角
        val radius: Int = AppUtil.dp2px(10f)
        val adapter: BaseRecyclerAdapter<DataInfoBean> =
                object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_search_list, list) {
                    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

                    override fun initView(holder: RecyclerView.ViewHolder, postion: Int) {
                        if (holder is MainViewHolder) {
                            val itemView = holder.itemView
                            val bean: DataInfoBean = list.get(postion)
                            when (bean.type) {
                                    //用户
                                    1 -> {
                                        itemView.findViewById<TextViewApp>(R.id.yonghu_tip_text)
                                            .visibility = View.VISIBLE
                                        itemView.findViewById<LinearLayout>(R.id.yonghu_tip_layout)
                                            .visibility = View.VISIBLE
                                        itemView.findViewById<TextViewApp>(R.id.fangjian_tip_text)
                                            .visibility = View.GONE
                                        itemView.findViewById<LinearLayout>(R.id.fangjian_tip_layout)
                                            .visibility = View.GONE
                                        // The "user" section title shows only on the first row or
                                        // where the row above has a different type. For types
                                        // [1,1,1,0,…] the user title appears at row 0 and the room
                                        // title at row 3.
                                        if (postion == 0) {
                                            itemView.findViewById<TextViewApp>(R.id.yonghu_tip_text)
                                                .visibility = View.VISIBLE
                                        } else {
                                            val bean1: DataInfoBean = list.get(postion - 1)
                                            if (bean.type == bean1.type) {
                                                itemView.findViewById<TextViewApp>(R.id.yonghu_tip_text)
                                                    .visibility = View.GONE
                                            } else {
                                                itemView.findViewById<TextViewApp>(R.id.yonghu_tip_text)
                                                    .visibility = View.VISIBLE
                                            }
                                        }

                                        itemView.findViewById<CircleImageView>(R.id.header_icon_img_person)
                                            .setCircleImageUrl(bean.headIcon)
                                        itemView.findViewById<TextViewApp>(R.id.name_text)
                                            .setText("欣颜")
                                        itemView.findViewById<TextViewApp>(R.id.sex_age_text)
                                            .setText("24")
                                        itemView.findViewById<TextViewApp>(R.id.sex_age_text)
                                            .setSelected(bean.sex == 1 || bean.sex == 3)
                                        itemView.findViewById<TextViewApp>(R.id.yonghu_id_text)
                                            .setText("ID：2223244")

                                    }
                                else -> {//房间
                                    itemView.findViewById<TextViewApp>(R.id.yonghu_tip_text)
                                        .visibility = View.GONE
                                    itemView.findViewById<LinearLayout>(R.id.yonghu_tip_layout)
                                        .visibility = View.GONE
                                    itemView.findViewById<TextViewApp>(R.id.fangjian_tip_text)
                                        .visibility = View.VISIBLE
                                    itemView.findViewById<LinearLayout>(R.id.fangjian_tip_layout)
                                        .visibility = View.VISIBLE
                                    // Same rule as the user branch: the room title appears only
                                    // where a run of type 0 rows begins.
                                    if (postion == 0) {
                                        itemView.findViewById<TextViewApp>(R.id.fangjian_tip_text)
                                            .visibility = View.VISIBLE
                                    } else {
                                        val bean1: DataInfoBean = list.get(postion - 1)
                                        if (bean.type == bean1.type) {
                                            itemView.findViewById<TextViewApp>(R.id.fangjian_tip_text)
                                                .visibility = View.GONE
                                        } else {
                                            itemView.findViewById<TextViewApp>(R.id.fangjian_tip_text)
                                                .visibility = View.VISIBLE
                                        }
                                    }
                                    itemView.findViewById<ImageView>(R.id.header_icon_img)
                                        .setImageURLRound(bean.headIcon, radius)
                                    itemView.findViewById<TextViewApp>(R.id.title_text)
                                        .setText("月亮不曾奔我走来！")
                                    itemView.findViewById<TextViewApp>(R.id.leixing_text)
                                        .setText("闲聊")
                                    itemView.findViewById<TextViewApp>(R.id.renshu_text)
                                        .setText("234人在聊")
                                    itemView.findViewById<TextViewApp>(R.id.content_text)
                                        .setText("房间欢迎语/公告")
                                    itemView.findViewById<TextViewApp>(R.id.redu_text)
                                        .setText("1256")
                                }
                            }
                        }
                    }
                }
        adapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Ignores rapid repeated taps so one click does not fire twice.
                if (AppUtil.isFastClick())return
                val bean= list.get(position)

            }
        })
        //设置适配器
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        // A zero change duration stops the change animation from flashing rows on item-change
        // updates.
        itemAnimator?.setChangeDuration(0L)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}

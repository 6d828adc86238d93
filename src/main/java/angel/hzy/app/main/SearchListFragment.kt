/*
 * Shows people and rooms matching a keyword in one paged list, with pull-to-refresh and load-more.
 * Each page takes two chained requests: requestData asks for people, then requestRoomData asks for
 * rooms with the same page number and keyword, turns the people into type 1 rows and passes the
 * merged page to initViewData, which updates mList, pageNum, isLastPage and the adapter. mList is
 * the same list the adapter reads, so every change to it is followed by a notify call. The root
 * layout can be built only once the fragment becomes visible, and a fragment made with isSearch
 * waits for requestSearchData before it loads.
 */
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
import angel.hzy.app.chatroom.ChatRoomActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.mine.UserInfoActivity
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
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

//搜索列表fragment
class  SearchListFragment : BaseFragment() {
    /**
     * Set from the arguments or by refreshData(objectId); the requests below do not send it.
     */
    private var objectId = 0
    /**
     * While true, initData skips the first load; requestSearchData sets it back to false.
     */
    private var isSearch = false
    /**
     * When true, onCreateView builds the root layout only if the fragment is already visible, and
     * otherwise leaves it to setUserVisibleHint.
     */
    private var isDelayLoad = true//是否延时加载
    private var isFirstResume = true                //当前页面是否第一次加载
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null   //适配器
    /**
     * Passed by reference to the adapter, so the adapter renders exactly this list and every
     * change must be followed by a notify call.
     */
    private val mList = ArrayList<DataInfoBean>()                     //显示数据
    private var entryType = 0                               //进入类型
    //获取空布局主页面
    override fun getEmptyLayout(): View? = mView.findViewById<LinearLayout>(R.id.root_layout)
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_search_list
    }
    companion object {
        /**
         * Packs the options into arguments so they are restored in onCreate. Note that isSearch
         * defaults to true here, while a missing key reads back as false.
         */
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
        // Bundle getters return 0 or false for absent keys, so a fragment created without
        // newInstance loads at once and is not delayed.
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
            isSearch = getBoolean("isSearch")
            isDelayLoad = getBoolean("isDelayLoad")
        }
    }

    /**
     * Does nothing until the root layout exists, because the views looked up below are only there
     * after initRootLayout.
     */
    override fun clickBottomRefresh(){
        super.clickBottomRefresh()
        if(!isInitRoot())return
        mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        //设置最大下拉高度
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
    }

    /**
     * Builds the root layout the first time the fragment becomes visible, but only once the base
     * view exists and only if the root was not built yet, so repeated visibility changes do not
     * build it twice.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(!isInitView())return
        if (isVisibleToUser) {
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
            // If it is not yet visible, setUserVisibleHint builds the root later.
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
        // Refresh is enabled because isDisAllowRefresh returns false.
        ViewUtil.initSrlRecycler(srl, recyclerView, !isDisAllowRefresh())
        //初始化适配器
        mAdapter = initMainRecyclerAdapter(recyclerView, mList)
        // A pull always restarts from page 1, while load-more asks for the next page using the
        // pageNum that initViewData advanced.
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
        // A search fragment stays empty until requestSearchData is called with a keyword.
        if (!isSearch)//不是点击搜索时直接查询数据
        {
            //显示空页面
            showEmptyLoading()
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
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

    /**
     * Clearing isSearch first means later initData calls load at once. With rows already shown,
     * the full empty page is not shown again; a loading dialog appears only while the fragment is
     * visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        isSearch = false
        if(!isInitRoot())return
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
    /**
     * Receives one merged page of people and rooms. A pageNum of 1 or less replaces the list, and
     * any higher value appends to it.
     */
    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        //true刷新  false 加载更多
        val isRefresh = data.pageNum <= 1
        // Advanced after each successful page, so it points to the next page. After page 1 it
        // becomes 2, which load-more then requests.
        pageNum += 1
        //是否加载所有
        isLastPage = data.isIsLastPage
        val srl: SmartRefreshLayout = mView.findViewById(R.id.srl)
        // Load-more is switched off once both people and rooms are exhausted, as computed in
        // requestRoomData.
        srl.setEnableLoadmore(!isLastPage)
        if (isRefresh) {
            //清除数据
            mList.clear()
        }
        // end 当前返回集合长度前的位置
        val end: Int = mList.size
        //添加数据
        mList.addAll(data.list)
        // On append only the new range is announced. For example, with 12 rows and 10 new ones,
        // items 12 to 21 are inserted.
        if (isRefresh) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(end, data.list.size)
        }
        // Checked after the merge, so the empty view appears only when both people and rooms are
        // empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
    }

    /**
     * 刷新数据
     */

    override fun refreshData(objectId: Int) {
        // Does nothing more until the root exists, though the new objectId is kept for later.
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
        // Resetting here makes initViewData treat the response as a refresh and clear the list.
        if (isRefresh) {
            pageNum = 1
        }
        // A blank keyword is sent as null, as the room list does. The people of the page come
        // first, then its rooms.
        val keyWord = if (getKeyWord().isEmpty()) null else getKeyWord()
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().searchPersonList(pageNum, pageSize, keyWord), mContext, this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    // People count as exhausted when the pages fetched cover the total. For
                    // example, page 2 of 10 with total 15 gives 20 >= 15, so the result is true. A
                    // null list is treated as empty.
                    requestRoomData(keyWord, pageSize, t.data ?: ArrayList(), pageNum * pageSize >= t.total)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SearchListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })
    }

    /**
     * Runs only after the people request succeeds, so rooms for a page never arrive without its
     * people. Uses the current pageNum, which has not advanced yet.
     */
    private fun requestRoomData(keyWord: String?, pageSize: Int, people: ArrayList<PersonInfoBean>, isLastPerson: Boolean) {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().roomList(keyWord, pageNum, pageSize), mContext, this,
            object : HttpObserver<ArrayList<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<DataInfoBean>>) {
                    // Called before the list is merged, so the refresh or load-more state is
                    // settled even when the page is empty.
                    BaseRequestUtil.nextInfoCommon(mContext, this@SearchListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    // People become type 1 rows; rooms keep type 0.
                    val data = BasePageInfoBean<DataInfoBean>()
                    data.pageNum = pageNum
                    // The list only ends when both people and rooms have run out. Otherwise
                    // load-more stays on, and the next page can still bring either kind.
                    data.setIsLastPage(isLastPerson && pageNum * pageSize >= t.total)
                    data.list = ArrayList()
                    val personList = ArrayList<DataInfoBean>()
                    // Each person is wrapped in a new row with type 1, which the adapter draws as
                    // a user row.
                    people.forEach { person ->
                        val infoBean = DataInfoBean()
                        infoBean.type = 1
                        infoBean.userInfo = person
                        personList.add(infoBean)
                    }
                    // On later pages, people go after the people already shown; rooms go at the end.
                    if (pageNum > 1) {
                        // indexOfLast returns -1 when no person is shown, so new people then go to
                        // position 0. With 3 people followed by rooms, index is 3 and new people
                        // go right after them, ahead of the rooms.
                        val index = mList.indexOfLast { it.type == 1 } + 1
                        mList.addAll(index, personList)
                        mAdapter?.notifyItemRangeInserted(index, personList.size)
                    } else {
                        data.list.addAll(personList)
                    }
                    // On page 1 this gives people then rooms. On later pages, data.list holds only
                    // rooms, which initViewData appends to the end.
                    data.list.addAll(t.data ?: ArrayList())
                    // data.pageNum is the page just fetched, so page 1 clears mList inside
                    // initViewData before the people and rooms are added.
                    initViewData(data)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@SearchListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            })
    }


    /**
     * 删除
     * @param info DataInfoBean
     * @param position Int
     */
    private fun deleteTipDialog(info: DataInfoBean, position: Int) {
        val dialog = AppTipDialogFragment.newInstance("确定删除数据吗?")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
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

    private fun isDisAllowRefresh(): Boolean {
        return false
    }
    //初始化列表适配器
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<DataInfoBean>
    ) : BaseRecyclerAdapter<DataInfoBean> {
        // Lets rows draw into the list's padding. The 10 dp radius below is converted to pixels
        // once and reused for every room image.
        recyclerView.clipToPadding = false
        //圆角
        val radius: Int = AppUtil.dp2px(10f)
        val adapter: BaseRecyclerAdapter<DataInfoBean> =
                object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_search_list, list) {
                    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

                    override fun initView(holder: RecyclerView.ViewHolder, postion: Int) {
                        if (holder is MainViewHolder) {
                            val itemView = holder.itemView
                            // Rows read the shared list directly, so the position must match mList
                            // at the time of binding.
                            val bean: DataInfoBean = list.get(postion)
                            when (bean.type) {
                                    //用户
                                    1 -> {
                                        // Both layouts are set on every bind because RecyclerView
                                        // reuses item views, and a row would otherwise keep the
                                        // visibility of whatever it showed before.
                                        itemView.findViewById<TextViewApp>(R.id.yonghu_tip_text)
                                            .visibility = View.VISIBLE
                                        itemView.findViewById<LinearLayout>(R.id.yonghu_tip_layout)
                                            .visibility = View.VISIBLE
                                        itemView.findViewById<TextViewApp>(R.id.fangjian_tip_text)
                                            .visibility = View.GONE
                                        itemView.findViewById<LinearLayout>(R.id.fangjian_tip_layout)
                                            .visibility = View.GONE
                                        // The yonghu header shows only on the first row or where
                                        // the row before is not a person, so one header starts
                                        // each run of people.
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
                                            .setCircleImageUrl(bean.userInfo.headIcon)
                                        itemView.findViewById<TextViewApp>(R.id.name_text)
                                            .setText(bean.userInfo.nickname)
                                        itemView.findViewById<TextViewApp>(R.id.sex_age_text)
                                            .setText("${bean.userInfo.age}")
                                        itemView.findViewById<TextViewApp>(R.id.sex_age_text)
                                            .setSelected(bean.userInfo.sex == 1 || bean.userInfo.sex == 3)
                                        itemView.findViewById<TextViewApp>(R.id.yonghu_id_text)
                                            .setText("ID：" + bean.userInfo.recodeCode)

                                    }
                                else -> {//房间
                                    // Any type other than 1 is drawn as a room.
                                    itemView.findViewById<TextViewApp>(R.id.yonghu_tip_text)
                                        .visibility = View.GONE
                                    itemView.findViewById<LinearLayout>(R.id.yonghu_tip_layout)
                                        .visibility = View.GONE
                                    itemView.findViewById<TextViewApp>(R.id.fangjian_tip_text)
                                        .visibility = View.VISIBLE
                                    itemView.findViewById<LinearLayout>(R.id.fangjian_tip_layout)
                                        .visibility = View.VISIBLE
                                    // Same rule as for people: the fangjian header shows only
                                    // where a run of rooms begins.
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
                                        .setImageURLRound(bean.avatarUrl, radius)
                                    itemView.findViewById<TextViewApp>(R.id.title_text)
                                        .setText(bean.name)
                                    itemView.findViewById<TextViewApp>(R.id.leixing_text)
                                        .setText(bean.chatRoomTypeName)
                                    itemView.findViewById<TextViewApp>(R.id.renshu_text)
                                        .setText("${bean.onlineUserCount}人在聊")
                                    // greetingText is used when present; otherwise noticeText is
                                    // shown.
                                    itemView.findViewById<TextViewApp>(R.id.content_text)
                                        .setText(if (bean.greetingText.isNullOrEmpty()) bean.noticeText else bean.greetingText)
                                    itemView.findViewById<TextViewApp>(R.id.redu_text)
                                        .setText(bean.onlineUserCount.toString())
                                }
                            }
                        }
                    }
                }
        // Clicks read the same shared list, so the position refers to the row's current place in
        // mList.
        adapter.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeated taps are ignored, so only one screen opens.
                if (AppUtil.isFastClick())return
                val bean= list.get(position)
                // A person opens the profile; a room opens unless another room is held already.
                if (bean.type == 1) {
                    UserInfoActivity.newInstance(mContext, bean.userInfo.userId)
                } else if (FloatUtil.chatRoomInfo == null || FloatUtil.chatRoomInfo?.chatRoomDetails?.chatRoomId == bean.chatRoomId) {
                    ChatRoomActivity.newInstance(mContext, bean.chatRoomId)
                } else {
                    mContext.showToast("你已经进入其他语音房了")
                }
            }
        })
        //设置适配器
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Change animations are set to zero length, so rows updated with a change notify redraw
        // without the default cross-fade.
        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView.getItemAnimator()
        itemAnimator?.setChangeDuration(0L)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}

/*
 * Shows a paged, pull-to-refresh list of person profiles fetched through searchPersonList, one
 * variant per entry type passed to newInstance. The entry type read in onCreate selects the query
 * type and, for the nearby variant, adds coordinates. Search variants wait for requestSearchData,
 * with filters taken from a SearchInfoBean and from a parent MainTabFragment. Each page flows from
 * requestData through the HttpObserver into initViewData, which appends to the shared mList,
 * advances pageNum and switches load-more off on the last page. Each row shows avatar, name, age,
 * signature, comma-separated tags and a horizontal photo strip, opens the profile on tap, and
 * opens a chat from its greeting image.
 */
package angel.hzy.app.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.custom.ChatActivityCustom
import angel.hzy.app.mine.UserInfoActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.SearchInfoBean
import hzy.app.networklibrary.base.API
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRecycler
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus

class MainListFragment : BaseFragment() {

    companion object {
        private const val ENTRY_TYPE = "entryType"
        /** 1推荐 */
        public const val ENTRY_TYPE_TUIJIAN = 1
        /** 2新人 */
        public const val ENTRY_TYPE_XINREN = 2
        /** 3附近 */
        public const val ENTRY_TYPE_FUJIN = 3
        /** 4搜索页 */
        public const val ENTRY_TYPE_SEARCH = 4
        /**拖单*/
        const val ENTRY_TYPE_SEARCH_FROM_FABU_TUODAN = 5
        /**任务*/
        const val ENTRY_TYPE_SEARCH_FROM_RENWU = 6

        /**
         * Stores the entry type in the arguments bundle, where onCreate reads it back; a fragment
         * created without this method keeps entryType at 0, which matches none of the named types,
         * so no query type and no coordinates are sent.
         */
        fun newInstance(entryType: Int): MainListFragment {
            val fragment = MainListFragment()
            val bundle = Bundle()
            bundle.putInt(ENTRY_TYPE, entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**类型判断 */
    private var entryType = 0
    /**是否搜索 */
    private var isSearch = false

    /**
     * The refresh layout is the view handed to the base class as the target for its empty, loading
     * and no-data states.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt(ENTRY_TYPE)
            // Only types 4 and 5 count as search here, so only those two skip the automatic first
            // load in initData; every other type, including 6, loads as soon as initData runs.
            isSearch = entryType == ENTRY_TYPE_SEARCH || entryType == ENTRY_TYPE_SEARCH_FROM_FABU_TUODAN
        }
    }

    private fun isFromtuijian(): Boolean = entryType == ENTRY_TYPE_TUIJIAN
    private fun isFromXinren(): Boolean = entryType == ENTRY_TYPE_XINREN
    private fun isFromFujin(): Boolean = entryType == ENTRY_TYPE_FUJIN


    /**点击刷新 */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

        if (!isInitRoot()) return
        // Scrolls to the top and starts a header refresh, but only while pull-to-refresh is
        // enabled on the layout.
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            //执行Header刷新
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**显示或隐藏 */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Returns early until isInitView() reports true; the case where the fragment is already
        // visible when its view is built is handled in onCreateView.
        if (!isInitView()) return

        // Builds the root layout lazily, the first time the fragment becomes visible after its
        // view exists; isInitRoot keeps this from running twice.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Counterpart of setUserVisibleHint: a fragment that is already visible when its view is
        // created is initialised here rather than waiting for a visibility change.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }


    override fun initView(mView: View) {
        // Both listeners funnel into requestData: a pull restarts from page 1 and a load-more asks
        // for the page held in pageNum.
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById(R.id.recycler_view), true)

        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(isFirst = true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(isFirst = false)
            }
        })
    }

    override fun initData() {
        // Search variants show nothing until requestSearchData supplies filters and starts the
        // first request.
        if (!isSearch) {
            showEmptyLoading()
            requestData(isFirst = true)
        }
    }

    private var isFirstResume = true

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return

        isFirstResume = false
    }

    /**重试 */
    override fun retry() {
        // Retrying always restarts from page 1 with the full loading state.
        showEmptyLoading()
        requestData(isFirst = true)
    }

    /**选择界面需要刷新 */
    override fun requestSearchData(isFirst: Boolean) {
        // Clearing isSearch marks the search as started; the flag is only read by initData, which
        // stops skipping the first load from then on.
        isSearch = false
        if (!isInitRoot()) return

        // An empty list gets the full-page loading view; a list with content keeps its rows and
        // shows a loading dialog only when the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else if (isUserVisible()) {
            mContext.showDialogLoading(true)
        }

        requestData(isFirst = isFirst)
    }

    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * Filters set through setSearchInfo; while it is null every filter getter below returns null.
     */
    private var mSearchInfo: SearchInfoBean? = null
    /**
     * Backs the row adapter directly, so each change here must be followed by an adapter notify
     * call, as initViewData does.
     */
    private val mList = arrayListOf<PersonInfoBean>()


    /**
     * An empty keyWord is sent as null rather than as an empty string.
     */
    private fun requestGetKeyword() = if (keyWord.isEmpty()) null else {
        keyWord
    }

    /**
     * Maps the entry type to the query type sent to the server: new "1", nearby "2", recommended
     * "3"; search types send null.
     */
    private fun requestGetQueryType(): String? = if (isFromXinren()) "1" else if (isFromFujin()) "2" else if (isFromtuijian()) "3" else null
    /** 纬度 */
    private fun requestGetLatitude(): String? = if (isFromFujin()) API.formatLatLon.format(getLatitude(mContext)) else null
    /**经度 */
    private fun requestGetLongitude(): String? = if (isFromFujin()) API.formatLatLon.format(getLongitude(mContext)) else null
    
    /**
     * Only stores the filters; callers must trigger a new load, for example through
     * requestSearchData, for them to take effect.
     */
    fun setSearchInfo(searchInfo: SearchInfoBean?) {
        mSearchInfo = searchInfo
    }

    /**性别 */
    private fun requestGetSex() = mSearchInfo?.sex

    /**认证状态 */
    private fun requestGetAuthStatus() = mSearchInfo?.renzhengZhuangtai

    /**所在地 */
    private fun requestGetLocation() = mSearchInfo?.address

    /**年龄范围 */
    private fun requestGetAgeMin() = mSearchInfo?.minAge
    private fun requestGetAgeMax() = mSearchInfo?.maxAge

    /**学历 */
    private fun requestGetEducationBackground() = mSearchInfo?.education

    /** 身高*/
    private fun requestGetHeightMin() = mSearchInfo?.minHeight
    private fun requestGetHeightMax() = mSearchInfo?.maxHeight

    /** 体重*/
    private fun requestGetWeightMin() = mSearchInfo?.minWeight
    private fun requestGetWeightMax() = mSearchInfo?.maxWeight

    /**年收入*/
    private fun requestGetAnnualIncomeMin() = mSearchInfo?.minIncome
    private fun requestGetAnnualIncomeMax() = mSearchInfo?.maxIncome

    /**家乡 */
    private fun requestGetHomeTown() = mSearchInfo?.family

    /**购车情况 */
    private fun requestGetCarPurchaseSituation() = mSearchInfo?.car

    /**购房情况 */
    private fun requestGetPurchaseSituation() = mSearchInfo?.house


    /**
     * Both values below come from the parent only when it is a MainTabFragment; any other parent,
     * or none, sends null.
     */
    private fun requestGetSelectPipeiStr() = if (parentFragment is MainTabFragment) {
        val fragment = parentFragment as MainTabFragment
        fragment.getSelectPipeiStr()
    } else {
        null
    }

    private fun requestGetCitySelect() = if (parentFragment is MainTabFragment) {
        val fragment = parentFragment as MainTabFragment
        fragment.getCitySelect()
    } else {
        null
    }

    /**
     * pageNum is reset only on a first-page request; it is advanced in initViewData after a
     * successful response, so a failed load-more asks for the same page again.
     */
    private fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        var body = BaseRequestUtil.httpApi.searchPersonList(
            pageNum,
            requestGetPageSize(),
            requestGetKeyword(),
            requestGetQueryType(),
            requestGetLatitude(),
            requestGetLongitude(),
            requestGetSex(),
            requestGetAuthStatus(),
            requestGetLocation(),
            requestGetAgeMin(),
            requestGetAgeMax(),
            requestGetEducationBackground(),
            requestGetHeightMin(),
            requestGetHeightMax(),
            requestGetWeightMin(),
            requestGetWeightMax(),
            requestGetAnnualIncomeMin(),
            requestGetAnnualIncomeMax(),
            requestGetHomeTown(),
            requestGetCarPurchaseSituation(),
            requestGetPurchaseSituation(),
            requestGetSelectPipeiStr(),
            requestGetCitySelect()
        )
        BaseRequestUtil.requestApiList(body, mContext, this, object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                // Runs the shared success handling on the refresh layout first; a response with
                // null data then leaves the list and pageNum unchanged.
                BaseRequestUtil.nextInfoCommon(mContext, this@MainListFragment, mView.findViewById(R.id.srl))
                t.data?.let {
                    initViewData(isFirst, t.total, it)
                }
            }

            override fun error(errorInfo: String?) {
                // Failures go through the shared error handling with the refresh layout and do not
                // touch mList or pageNum.
                BaseRequestUtil.errorInfoCommon(mContext, this@MainListFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })

    }

    private fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<PersonInfoBean>) {

        // pageNum becomes the next page to request. Starting from 1, it is 2 after the first page
        // and 3 after the second load-more, so the permission check below first runs then and
        // again on every later page.
        pageNum += 1
        //翻到第三页后若缺少定位权限则请求定位
        if (pageNum >= 3 && (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            val context = mContext
            // Location is requested only when the hosting context is MainActivity and either
            // coarse or fine location is not granted.
            if (context is MainActivity) {
                context.requestLocation()
            }
        }

        //首次加载清空列表
        if (isFirst) mList.clear()

        // Inserting after the old size keeps load-more cheap: with 10 rows and 10 new ones, rows
        // 10 to 19 are announced as inserted, while a first page redraws everything because it
        // replaced the list.
        val lastPosition = mList.size
        mList.addAll(data)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(lastPosition, data.size)
        }

        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

        //数据完毕
        isLastPage = mList.isEmpty() || mList.size >= total || data.isEmpty()
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)

    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(0, 0, 0, AppUtil.dp2px(8.0f).also { AppUtil.dp2px(8.0f) })
        val mainRecyclerAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(
            R.layout.main_item_main_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }


            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // list is the same object as the fragment's mList, so positions match the rows
                    // the adapter was notified about.
                    val bean = list[position]

                    val photoAlbum = bean.photoAlbum
                    //头像
                    val head = bean.headIcon
                    itemView.findViewById<CircleImageView>(R.id.image_view).setCircleImageUrl(head, R.drawable.morentouxiang_update)
                    //名字
                    itemView.findViewById<TextViewApp>(R.id.name_text).text = bean.nickname
                    //年龄
                    itemView.findViewById<TextViewApp>(R.id.sex_age_text).text = "${bean.age}"
                    //性别
                    itemView.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = bean.sex == 1 || bean.sex == 3

                    //签名
                    val personalSignature = bean.personalSignature
                    itemView.findViewById<TextViewApp>(R.id.sign_text).text = personalSignature ?: ""
                    //签名是否可见
                    itemView.findViewById<TextViewApp>(R.id.sign_text).isVisible = (!personalSignature.isNullOrEmpty())

                    //标签
                    val bqList = arrayListOf<String>()

                    // Rows are recycled, so tags from a previously bound person are removed before
                    // adding this one's; "a,b" gives two tags, and a null or empty label gives
                    // none and hides the tag area.
                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_main).removeAllViews()
                    val label = bean.label
                    if (!label.isNullOrEmpty()) {
                        bqList.addAll(
                            label.split(",")
                        )
                    }
                    for (bq in bqList) {
                        val bqView = MainTagLayout(mContext)
                        bqView.findViewById<TextViewApp>(R.id.text_item).text = bq
                        bqView.findViewById<FrameLayout>(R.id.delete_tip_text).isVisible = false
                        itemView.findViewById<AutoLineLayout>(R.id.auto_layout_main).addView(bqView)
                    }

                    itemView.findViewById<AutoLineLayout>(R.id.auto_layout_main).isVisible = (itemView.findViewById<AutoLineLayout>(R.id.auto_layout_main).childCount > 0)

                    //图片列表
                    if (photoAlbum.isEmpty()) {
                        itemView.findViewById<RecyclerView>(R.id.recycler_view_photo).isVisible = false
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.recycler_view_photo).isVisible = true
                        initMainPhotoRecyclerAdapter(itemView.findViewById(R.id.recycler_view_photo), photoAlbum, bean)
                    }

                    // The greeting image is shown on every row; tapping it opens a chat with this
                    // person's nickname and userId as a string.
                    itemView.findViewById<FrameLayout>(R.id.dazhaohu_tip_img_layout).isVisible = true

                    itemView.findViewById<ImageView>(R.id.dazhaohu_tip_img).setOnClickListener {
                        // Repeated taps within AppUtil.isFastClick's window are ignored here and
                        // in the other click handlers, so one tap opens only one screen.
                        if (AppUtil.isFastClick()) return@setOnClickListener

                        ChatActivityCustom.newInstance(mContext, bean.nickname, bean.userId.toString())
                    }

                }

            }

        }
        mainRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Tapping a row opens the profile screen for that person's userId.
                if(AppUtil.isFastClick()) return

                val bean = list[position]
                UserInfoActivity.newInstance(mContext, bean.userId)
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.itemAnimator?.apply {
            // Zero change duration means rows redrawn through notifyItemChanged update without a
            // cross-fade.
            changeDuration = 0L
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mainRecyclerAdapter
        return mainRecyclerAdapter
    }

    class SelectPersonInfoEvent {
        var info: PersonInfoBean? = null
    }

    /**打招呼 */
    private fun requestSendChatContent(
        userId: Int, info: PersonInfoBean, pos: Int) {
        val body = BaseRequestBody.DeleteChatInfo()
        body.receiveUserId = "$userId"
        body.msgType = "1"
        body.content = "❤←丘比特→，发现你俩今天很有缘，为你们牵线成功～～"
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.sendChatContent(body),
            mContext,
            this,
            object : HttpObserver<ChatInfoBean>(mContext) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    EventBus.getDefault().post(MessageEvent())
                    mContext.showToastCenterText("已向对方打招呼")

                    info.chatBtnType = 1
                    mAdapter?.notifyItemChanged(pos)
                }

                override fun error(errorInfo: String?) {
                    mContext.showToast(errorInfo)
                }

            })
    }

    /**
     * Inside this method the mList parameter shadows the fragment's field: it holds the photo URLs
     * of one person, not the list of people.
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        mList: ArrayList<String>,
        bean: PersonInfoBean
    )
            : BaseRecyclerAdapter<String> {

        // Nested scrolling is off so the horizontal strip does not take part in the outer vertical
        // list's nested scrolling.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(0, 0, 0, 0)

        // Every thumbnail is a fixed 58dp square with 6dp space on its right and 8dp rounded
        // corners, whatever the size of the source image.
        val spaceRight = AppUtil.dp2px(6.0f)
        val itemWidth = AppUtil.dp2px(58.0f)
        val itemHeight = AppUtil.dp2px(58.0f)
        val round = StringUtil.dp2px(8.0f)
        val mainRecyclerAdapter = object : BaseRecyclerAdapter<String>(
            R.layout.common_item_photo_list,
            mList
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }


            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val url = mList[position]
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout).setPadding(0, 0, 0, 0)
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout).viewSetLayoutParamsWh(itemWidth, itemHeight)
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout).viewSetLayoutParamsMarginRecycler(0, 0, spaceRight, 0)
                    itemView.findViewById<ImageView>(R.id.vod_tip_img).isVisible = false
                    itemView.findViewById<ImageView>(R.id.image_photo).setImageURLRound(url, round, true, 0, 0, R.drawable.morentouxiang_update)

                    itemView.findViewById<ImageView>(R.id.image_photo).setOnClickListener {
                        if(AppUtil.isFastClick()) return@setOnClickListener

                        // Builds preview info for every photo in the strip, all measured against
                        // the tapped image view, and opens the preview at the tapped position.
                        val list = ArrayList(mList.map { item ->
                            getImageInfo(mContext, item, itemView.findViewById<ImageView>(R.id.image_photo))
                        })
                        startPreviewImageActivity(mContext, list, position)
                    }
                }

            }
        }
        mainRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }

        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView.itemAnimator?.apply {
            changeDuration = 0L
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mainRecyclerAdapter
        return mainRecyclerAdapter
    }

    /**
     * Ten rows per page; initViewData compares the loaded count against the server total to decide
     * when load-more stops.
     */
    private fun requestGetPageSize() = 10
}

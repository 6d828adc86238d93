/*
 * Shows a paged, pull-to-refresh list of users for one of several relationship views: follows,
 * fans, latest followers, visitors in either direction, friends, close friends, blacklist and
 * search. The entry type passed to newInstance picks the view. It is read back in onCreate, and
 * from then on it decides which API requestData calls and how each row's badges, message line and
 * action buttons are bound. Every API result goes through initViewData, which advances pageNum,
 * merges rows into mList (the same list the adapter reads) and decides whether load-more stays on.
 * Root setup can wait until the fragment becomes visible, and search mode loads nothing until
 * requestSearchData is called. Blacklist rows are removed through a confirm dialog, and fans rows
 * switch follow state in place.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.util.requestCareUser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getImageInfo
import hzy.app.networklibrary.util.startPreviewImageActivity
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginRecycler
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.EventBus

/**
 * Paging state comes from BaseFragment through pageNum, setPageNum, setLastPage and isLastPage;
 * this class resets, advances and reads it but keeps no page counter of its own.
 */
class GuanzhuFensiListFragment : BaseFragment() {

    companion object {

        /**
         * Values for entryType, switched on by requestData and the row binder. Search (1) matches
         * none of requestData's API branches, so it falls through to the final else branch there.
         */
        const val ENTRY_TYPE_SEARCH = 1
        const val ENTRY_TYPE_GUANZHU = 2
        const val ENTRY_TYPE_FENSI = 3
        const val ENTRY_TYPE_SHUIKANGUOWO = 4
        const val ENTRY_TYPE_WOKANGUOSHUI = 5
        const val ENTRY_TYPE_HAOYOU = 6
        const val ENTRY_TYPE_HEIMINGDAN = 7
        const val ENTRY_TYPE_QINMI = 8
        const val ENTRY_TYPE_ZUIXIN_GUANZHU = 9

        /**
         * entryType 类型 1搜索 2关注列表 3粉丝列表
         */
        fun newInstance(
            objectId: Int,
            entryType: Int,
            isDelayLoad: Boolean = true,
        ): GuanzhuFensiListFragment {
            // These keys must match the ones onCreate reads back; a mismatch would leave the
            // defaults (entry type 0, delay load true).
            val b = Bundle()
            b.putBoolean("isDelayLoad", isDelayLoad)
            b.putInt("entryType", entryType)
            b.putInt("objectId", objectId)
            val fragment =
                GuanzhuFensiListFragment()
            fragment.arguments =
                b
            return fragment
        }

    }

    /**
     * One of the ENTRY_TYPE constants, or 0 when no arguments were set; it stays fixed after
     * onCreate.
     */
    private var entryType: Int = 0
    /**
     * True only for the search entry until requestSearchData clears it; initData reads it to skip
     * the first automatic load.
     */
    private var isSearch: Boolean = false
    /**
     * User whose follows or fans are listed; values of 0 or below are sent to the API as null.
     */
    private var objectId: Int = 0
    private var isDelayLoad: Boolean = true
    private var isFirstResume: Boolean = true
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null
    /**
     * The adapter is built on this same instance, so rows must be changed in place and followed by
     * a notify call, never replaced with a new list.
     */
    private val mList: ArrayList<PersonInfoBean> = arrayListOf()

    /**
     * Gives the base class the refresh layout as the view it uses for its empty and loading
     * states.
     */
    override fun getEmptyLayout(): View? {
        return getMView()?.findViewById(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, every field keeps its initial value, so entryType stays 0 and
        // requestData takes its final else branch.
        arguments?.run {
            entryType = getInt("entryType")
            objectId = getInt("objectId")
            isDelayLoad = getBoolean("isDelayLoad")
            isSearch = entryType == ENTRY_TYPE_SEARCH
        }
    }

    /**
     * 来自关注列表
     */
    private fun isFromGuanzhuList(): Boolean {
        return entryType == ENTRY_TYPE_GUANZHU
    }

    /**
     * 来自粉丝列表
     */
    fun isFromFensiList(): Boolean {
        return entryType == ENTRY_TYPE_FENSI
    }

    /**
     * 谁看过我
     */
    fun isFromShuikanguowo(): Boolean {
        return entryType == ENTRY_TYPE_SHUIKANGUOWO
    }

    /**
     * 最新关注
     */
    fun isFromZuixinguanzhu(): Boolean {
        return entryType == ENTRY_TYPE_ZUIXIN_GUANZHU
    }

    /**
     * 我看过谁
     */
    private fun isFromWokanguoshui(): Boolean {
        return entryType == ENTRY_TYPE_WOKANGUOSHUI
    }

    /**
     * 来自我的好友
     */
    private fun isFromHaoyou(): Boolean {
        return entryType == ENTRY_TYPE_HAOYOU
    }

    /**
     * 我的黑名单
     */
    fun isFromHeimingdan(): Boolean {
        return entryType == ENTRY_TYPE_HEIMINGDAN
    }

    /**
     * 来自亲密好友
     */
    private fun isFromQinmiList(): Boolean {
        return entryType == ENTRY_TYPE_QINMI
    }

    /**
     * 底部切换刷新
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before the root layout exists there is no list to scroll or refresh.
        if (!isInitRoot()) {
            return
        }
        // The scroll-and-refresh only runs while pull-to-refresh is enabled on the layout.
        if (getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.isEnableRefresh!!) {
            getMView()?.findViewById<RecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
            // The drag rate is 1 only while autoRefresh(0) starts, then goes back to 2.5, so a
            // manual pull afterwards still uses 2.5.
            getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(1f)
            getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh(0)
            getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility callbacks that arrive before the views exist are ignored; onCreateView
        // handles that first pass instead.
        if (!isInitView()) {
            return
        }
        // With delayed loading, this is where the root is built the first time the page is shown.
        // Later visibility changes skip it because isInitRoot is already true.
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Example: isDelayLoad true and the page hidden means nothing is built here, and
        // setUserVisibleHint(true) builds it later; isDelayLoad false builds it at once.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return getMView()
    }

    override fun initView(mView: View) {
        // The third argument is passed on to ViewUtil together with the refresh layout and list.
        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl),
            mView.findViewById(R.id.recycler_view),
            true
        )
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        // A pull reloads from page one and replaces the list; load-more passes false so the next
        // page is appended.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // Search lists start empty and wait for requestSearchData to supply the first load.
        if (!isSearch) {
            showEmptyLoading()
            requestData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        // The flag only turns false once the root exists, so resumes before root setup leave it
        // true.
        isFirstResume = false
    }

    /**
     * 重试
     */
    override fun retry() {
        // Same as the first load: full-page loader, then page one replaces whatever the list
        // holds.
        showEmptyLoading()
        requestData()
    }

    /**
     * 提供搜索数据
     */
    override fun requestSearchData(isFirst: Boolean) {
        // Clearing the flag means a later initData call will load on its own instead of waiting
        // for search.
        isSearch = false
        if (!isInitRoot()) {
            return
        }
        // An empty list gets the full-page loader. Otherwise a dialog loader is shown only while
        // the page is visible, so a hidden page raises no dialog.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    /**
     * 请求列表数据
     */
    fun requestData(
        isFirst: Boolean = true,

        ) {
        // Only a first load resets to page 1; load-more uses the pageNum that the last successful
        // initViewData already advanced.
        if (isFirst) {
            setPageNum(1)
        }
        if (isFromShuikanguowo() || isFromWokanguoshui()) {
            //访客记录
            BaseRequestUtil
                .requestApiList(
                    BaseRequestUtil
                        .getHttpApi()
                        .fangkeList(
                            if (isFromShuikanguowo()) 0 else 1,
                            pageNum,
                            10
                        ),
                    mContext,
                    this,
                    object :
                        HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                        override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                            // The shared success handling gets the refresh layout and runs even
                            // when the response carries no data.
                            BaseRequestUtil.nextInfoCommon(
                                mContext,
                                this@GuanzhuFensiListFragment,
                                getMView()?.findViewById(R.id.srl)
                            )
                            // With null data, initViewData is skipped, so pageNum does not advance
                            // and the list and load-more state stay as they were.
                            t.data?.run {
                                initViewData(isFirst, t.total, this)
                            }
                        }

                        override fun error(errorInfo: String) {
                            // On failure pageNum is untouched, so the next load-more asks for the
                            // same page again.
                            BaseRequestUtil.errorInfoCommon(
                                mContext,
                                this@GuanzhuFensiListFragment,
                                errorInfo,
                                getMView()?.findViewById(R.id.srl)
                            )
                        }
                    }
                )

        } else if (isFromGuanzhuList() || isFromFensiList() || isFromHaoyou() ||
            isFromQinmiList() || isFromZuixinguanzhu()
        ) {
            // Fans and latest followers use the same fensiList call and differ only in how rows
            // are bound. Example: objectId 0 is sent as null. friendList takes no page arguments,
            // but its result still goes through initViewData like the others.
            val observable =
                if (isFromGuanzhuList()) {
                    //关注列表
                    BaseRequestUtil
                        .getHttpApi()
                        .guanzhuList(
                            if (objectId <= 0) null else objectId,
                            pageNum,
                            10
                        )
                } else if (isFromFensiList() || isFromZuixinguanzhu()) {
                    //粉丝列表、最新关注列表
                    BaseRequestUtil
                        .getHttpApi()
                        .fensiList(
                            if (objectId <= 0) null else objectId,
                            pageNum,
                            10
                        )
                } else if (isFromQinmiList()) {
                    //亲密好友列表
                    BaseRequestUtil
                        .getHttpApi()
                        .qinmiList(
                            pageNum,
                            10
                        )
                } else  {
                    //朋友列表
                    BaseRequestUtil
                        .getHttpApi()
                        .friendList(
                        )
                }
            // One request and observer serve all five list types picked above; the observer's
            // handling matches the visitor branch.
            BaseRequestUtil
                .requestApiList(
                    observable,
                    mContext,
                    this,
                    object :
                        HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                        override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                            BaseRequestUtil.nextInfoCommon(
                                mContext,
                                this@GuanzhuFensiListFragment,
                                getMView()?.findViewById(R.id.srl)
                            )
                            t.data?.run {
                                initViewData(isFirst, t.total, this)
                            }
                        }

                        override fun error(errorInfo: String) {
                            BaseRequestUtil.errorInfoCommon(
                                mContext,
                                this@GuanzhuFensiListFragment,
                                errorInfo,
                                getMView()?.findViewById(R.id.srl)
                            )
                        }
                    }
                )
        } else if (isFromHeimingdan()) {
            //黑名单列表
            BaseRequestUtil
                .requestApiList(
                    BaseRequestUtil
                        .getHttpApi()
                        .laheiList(
                            pageNum,
                            10
                        ),
                    mContext,
                    this,
                    object :
                        HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                        // Blacklist pages of 10 go through the same success path, so initViewData
                        // also handles paging here.
                        override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                            BaseRequestUtil.nextInfoCommon(
                                mContext,
                                this@GuanzhuFensiListFragment,
                                getMView()?.findViewById(R.id.srl)
                            )
                            t.data?.run {
                                initViewData(isFirst, t.total, this)
                            }
                        }

                        override fun error(errorInfo: String) {
                            BaseRequestUtil.errorInfoCommon(
                                mContext,
                                this@GuanzhuFensiListFragment,
                                errorInfo,
                                getMView()?.findViewById(R.id.srl)
                            )
                        }
                    }
                )
        }
        else{
            // Reached for any entry type not matched above, including search and 0. No request is
            // made: the list is rebuilt locally with 12 rows, where even indexes get sex 1 (age
            // badge selected) and odd indexes sex 0.
            mList.clear()
            for(i in  0..11){
                var outInfo=PersonInfoBean()
                    outInfo.nickname="欣颜"
                outInfo.age=20
                outInfo.sex=if(i%2==0)1 else 0
                outInfo.headIcon=
                    if(i%2==0)
                    "https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg"
                    else
                        "https://img0.baidu.com/it/u=603729590,4172665752&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=889"
                outInfo.photo="https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg,https://img0.baidu.com/it/u=603729590,4172665752&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=889,https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg,https://img0.baidu.com/it/u=603729590,4172665752&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=889"
                // photoAlbum is derived from the comma-joined photo string by
                // AppUtil.getPhotoRealList.
                outInfo.photoAlbum= AppUtil.getPhotoRealList(outInfo.photo)
                mList.add(outInfo)
            }
            // This branch never calls initViewData, so pageNum and the last-page flag are left as
            // they were.
            mAdapter?.notifyDataSetChanged()
            BaseRequestUtil.nextInfoCommon(
                mContext,
                this,
                getMView()?.findViewById(R.id.srl)
            )

        }
    }

    /**
     * Merges one page into mList and updates paging and load-more. It is called only from the
     * success observers in requestData.
     */
    fun initViewData(
        isFirst: Boolean,
        total: Int,
        data: ArrayList<PersonInfoBean>
    ) {
        // The counter advances before the merge, so it always points at the next page. Example: a
        // first load sets pageNum to 1, requests page 1, and leaves pageNum at 2 for the next
        // load-more.
        ++pageNum
        if (isFirst) {
            mList.clear()
        }
        val beforeSize = mList.size

        // Every row on the follow list is marked as followed, whatever isCare the server sent.
        if (isFromGuanzhuList()) {
            //关注列表 默认都是关注的 不用后台数据
            data.forEach {
                it.subjoinParameter.isCare = 1
            }
        }
        mList.addAll(data)
        // Example: a load-more with 10 rows already shown and 10 new ones inserts range 10–19; a
        // first load redraws the whole list because it was cleared.
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(beforeSize, data.size)
        }
        // The empty view is shown only when the whole list is empty, not when an appended page is
        // empty.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

        // Any one of these ends paging. Example: total 25 with pages of 10 gives sizes 10, 20, 25,
        // and at 25 ≥ 25 load-more is turned off; an empty batch also ends it even if total claims
        // more.
        setLastPage(
            mList.isEmpty() ||
                    mList.size >= total ||
                    data.isEmpty()
        )
        getMView()?.findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadmore(!isLastPage())
    }

    /**
     * 设置列表
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Only bottom padding is applied, and with clip-to-padding off, rows scroll through that
        // space.
        recyclerView.setClipToPadding(false)
        val top = AppUtil.dp2px(8f)
        val bottom = AppUtil.dp2px(8f)
        recyclerView.setPadding(0, 0, 0, bottom)
        // Rows read list[position] from the list passed in, which is mList.
        val mAdapter = object :
            BaseRecyclerAdapter<PersonInfoBean>(R.layout.mine_item_fensi_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    // A missing head icon falls back to the default avatar drawable.
                    setCircleImageUrl(
                        itemView.findViewById<CircleImageView>(R.id.head_img),
                        bean.headIcon,
                        R.drawable.morentouxiang_update
                    )
                    itemView.findViewById<TextViewApp>(R.id.name_text).text =
                        bean.nickname
                    // A colour-nickname entry sets the name colour through AppUtil; otherwise the
                    // colour is reset to gray_3 so a recycled row does not keep the last row's
                    // colour.
                    if (bean.useInColorNickName != null) {
                        //设置昵称颜色
                        AppUtil.setNichengYanse(
                            mContext,
                            bean.useInColorNickName.colorValue,
                            itemView.findViewById<TextViewApp>(R.id.name_text),
                            R.color.gray_3
                        )
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.name_text).setTextColor(
                            itemView.resources.getColor(R.color.gray_3)
                        )
                    }

                    // Both age badges get the same text and selected state; sex 1 or 3 selects
                    // them, and any other value leaves them unselected.
                    itemView.findViewById<TextViewApp>(R.id.sex_age_text).text =
                        "${bean.age}"
                    itemView.findViewById<TextViewApp>(R.id.sex_age_text).isSelected =
                        bean.sex == 1 || bean.sex == 3
                    itemView.findViewById<TextViewApp>(R.id.sex_age_text_top).text =
                        "${bean.age}"
                    itemView.findViewById<TextViewApp>(R.id.sex_age_text_top).isSelected =
                        bean.sex == 1 || bean.sex == 3
                    // The online indicator is hidden on every row in every list type.
                    itemView.findViewById<LinearLayout>(R.id.zaixian_tip_layout).visibility = View.GONE
                    //设置操作
                    if (!isFromShuikanguowo() && !isFromZuixinguanzhu()) {
                        // Outside the who-viewed-me and latest-follow views, rows show the inline
                        // age badge and hide the message line; those two views swap in the top
                        // badge and a message with a time.
                        itemView.findViewById<TextViewApp>(R.id.sex_age_text_top).visibility =
                            View.GONE
                        itemView.findViewById<TextViewApp>(R.id.sex_age_text).visibility =
                            View.VISIBLE
                        itemView.findViewById<LinearLayout>(R.id.content_message_layout).visibility =
                            View.GONE
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.sex_age_text_top).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.sex_age_text).visibility =
                            View.GONE
                        itemView.findViewById<LinearLayout>(R.id.content_message_layout).visibility =
                            View.VISIBLE
                        // The message text depends only on the entry type: who-viewed-me shows the
                        // viewed line, latest-follow shows the followed line.
                        itemView.findViewById<TextViewApp>(R.id.content_message).text =
                            if (isFromShuikanguowo()) "查看了你" else "关注了你"
                        // The time text is always converted, but it is hidden when createTime is
                        // null or empty.
                        itemView.findViewById<TextViewApp>(R.id.time_message).text =
                            bean.createTime.timToLong().toSumTime2()
                        itemView.findViewById<TextViewApp>(R.id.time_message).visibility =
                            if (bean.createTime.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                    if (isFromHeimingdan()) {
                        //黑名单
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text).visibility =
                            View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.yiguanzhu_tip_text).visibility =
                            View.GONE
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text).text =
                            "移除"
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (AppUtil.isFastClick()) {//如果是快速点击，则不执行点击事件
                                        return
                                    }
                                    // position is the one captured when this row was bound;
                                    // requestDeleteData finds the row again by user id.
                                    deleteTipDialog(bean, position)
                                }

                            })
                    } else if (isFromFensiList()) {
                        //粉丝列表 需要 判断是否关注
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text).visibility =
                            if (bean.subjoinParameter.isCare == 0) View.VISIBLE else View.GONE
                        // Example: isCare 0 shows only the follow button, and any other value
                        // shows only the unfollow button, so exactly one is visible.
                        itemView.findViewById<TextViewApp>(R.id.yiguanzhu_tip_text).visibility =
                            if (bean.subjoinParameter.isCare == 0) View.GONE else View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.yiguanzhu_tip_text).text = "取关"
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text).text = "关注"

                        itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (AppUtil.isFastClick()) {//如果是快速点击，则不执行点击事件
                                        return
                                    }
                                    // The same call is used for both buttons, with this bean's
                                    // subjoinParameter and the follow button view as arguments.
                                    requestCareUser(
                                        mContext,
                                        mContext,
                                        bean.subjoinParameter,
                                        0,
                                        bean.userId,
                                        itemView.findViewById(R.id.guanzhu_yichu_tip_text),
                                        ""
                                    )
                                    // Visibility is recomputed from isCare as it stands when
                                    // requestCareUser returns; the row is not rebound through the
                                    // adapter.
                                    itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text).visibility =
                                        if (bean.subjoinParameter.isCare == 0) View.VISIBLE else View.GONE
                                    itemView.findViewById<TextViewApp>(R.id.yiguanzhu_tip_text).visibility =
                                        if (bean.subjoinParameter.isCare != 0) View.VISIBLE else View.GONE
                                }

                            })
                        itemView.findViewById<TextViewApp>(R.id.yiguanzhu_tip_text)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    if (AppUtil.isFastClick()) {//如果是快速点击，则不执行点击事件
                                        return
                                    }
                                    // The unfollow button makes the same call with the same
                                    // arguments as the follow button above.
                                    requestCareUser(
                                        mContext,
                                        mContext,
                                        bean.subjoinParameter,
                                        0,
                                        bean.userId,
                                        itemView.findViewById(R.id.guanzhu_yichu_tip_text),
                                        ""
                                    )
                                    itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text).visibility =
                                        if (bean.subjoinParameter.isCare == 0) View.VISIBLE else View.GONE
                                    itemView.findViewById<TextViewApp>(R.id.yiguanzhu_tip_text).visibility =
                                        if (bean.subjoinParameter.isCare != 0) View.VISIBLE else View.GONE
                                }

                            })
                    } else {
                        //其他列表 不显示关注操作
                        itemView.findViewById<TextViewApp>(R.id.guanzhu_yichu_tip_text).visibility =
                            View.GONE
                        itemView.findViewById<TextViewApp>(R.id.yiguanzhu_tip_text).visibility =
                            View.GONE
                    }
                }
            }
        }
        // A tap on a row opens that user's profile; fast repeat taps are dropped.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {//如果是快速点击，则不执行点击事件
                    return
                }
                // position comes from the adapter's click callback, so it is read from the list at
                // tap time.
                val bean = list[position]
                UserInfoActivity.newInstance(mContext, bean.userId)
            }
        })

        val ll = LinearLayoutManager(mContext)
        ll.orientation = LinearLayoutManager.VERTICAL
        // With change duration 0, notifyItemChanged and similar calls redraw rows without the
        // cross-fade animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = ll
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 移除黑名单弹框
     */
    fun deleteTipDialog(info: PersonInfoBean, position: Int) {
        // The dialog only triggers removal from its confirm callback; dismissing it another way
        // does nothing.
        val dialog = AppTipDialogFragment.newInstance("确定移除黑名单吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info.userId, position)
            }
        })
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 解除拉黑
     */
    private fun requestDeleteData(
        objectId: Int,
        pos: Int
    ) {
        // The loading dialog is shown first; nextInfoCommon and errorInfoCommon get no refresh
        // layout and the extra argument 1.
        mContext.showDialogLoading(true)
        // The user id goes into the body as a string under toUserId.
        val info = BaseRequestBody.ChatRoomInfo()
        info.toUserId = objectId.toString()
        BaseRequestUtil
            .requestApiEntity(
                BaseRequestUtil
                    .getHttpApi()
                    .jiechuLahei(
                        info
                    ),
                mContext,
                this,
                object : HttpObserver<JPushBean>(mContext) {
                    override fun next(t: BaseResponse<JPushBean>) {
                        BaseRequestUtil.nextInfoCommon(
                            mContext,
                            this@GuanzhuFensiListFragment,
                            null,
                            1
                        )
                        // pos was captured when the row was bound and may no longer match, so the
                        // row is looked up by user id. Removing it shifts every later row up by one.
                        val index = mList.indexOfFirst { it.userId == objectId }
                        // The user may already be gone from the list, in which case there is
                        // nothing to update.
                        if (index < 0) {
                            return
                        }
                        mList.removeAt(index)
                        // Removing the last row redraws everything and shows the empty view
                        // instead of animating a single removal.
                        if (mList.isEmpty()) {
                            mAdapter?.notifyDataSetChanged()
                            showEmptyNoDataView()
                        } else {
                            mAdapter?.notifyItemRemoved(index)
                            // After 500 ms the whole list is rebound, so the positions captured in
                            // click listeners match the shifted rows again; the single-row removal
                            // is notified first.
                            ExecutorObjInstance().delayInvoke(
                                mContext,
                                500,
                                object : ExecutorObj.DelayCallBack {
                                    override fun callBack() {
                                        mAdapter?.notifyDataSetChanged()
                                    }
                                }
                            )
                        }
                    }

                    override fun error(errorInfo: String) {
                        BaseRequestUtil.errorInfoCommon(
                            mContext,
                            this@GuanzhuFensiListFragment,
                            errorInfo,
                            null,
                            1
                        )
                    }
                }
            )
    }

    /**
     * 设置图片列表
     */
    private fun initMainPhotoRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<String>,
        outInfo: PersonInfoBean
    ): BaseRecyclerAdapter<String> {
        // Builds a horizontal strip of image thumbnails from the URL list; nested scrolling is off
        // and no padding is applied.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setClipToPadding(false)
        recyclerView.setPadding(0, 0, 0, 0)
        // Each thumbnail is 30×30 dp with a 6 dp right gap and 4 dp corner radius; the radius is
        // converted through StringUtil, while the sizes use AppUtil.
        val marginRight = AppUtil.dp2px(6f)//间隔
        val imageWidth = AppUtil.dp2px(30f)
        val imageHeight = AppUtil.dp2px(30f)
        val imageRadius = StringUtil.dp2px(4f)
        val mAdapter = object :
            BaseRecyclerAdapter<String>(R.layout.common_item_photo_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val bean = list[position]
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout)
                        .setPadding(0, 0, 0, 0)
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout)
                        .viewSetLayoutParamsWh(imageWidth, imageHeight)
                    itemView.findViewById<FrameLayout>(R.id.image_root_layout)
                        .viewSetLayoutParamsMarginRecycler(0, 0, marginRight, 0)
                    itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility =
                        View.GONE
                    // A missing image falls back to the default avatar drawable.
                    itemView.findViewById<ImageView>(R.id.image_photo).setImageURLRound(
                        bean,
                        imageRadius, true, 0, 0, R.drawable.morentouxiang_update
                    )

                    itemView.findViewById<ImageView>(R.id.image_photo)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (AppUtil.isFastClick()) {//如果是快速点击，则不执行点击事件
                                    return
                                }
                                // Every URL in the strip is mapped to image info using the tapped
                                // image view, and the preview opens at the tapped index.
                                val postList = ArrayList(list.map {
                                    getImageInfo(
                                        mContext,
                                        it,
                                        itemView.findViewById(R.id.image_photo)
                                    )
                                })
                                startPreviewImageActivity(mContext, postList, position)
                            }
                        })
                }
            }
        }

        // The row click listener is empty; taps are handled only by each image's own listener.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

            }
        })

        val ll = LinearLayoutManager(mContext)
        ll.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = ll
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    /**
     * 发送聊天消息
     */
    private fun requestSendChatContent(
        userId: Int,
        info: PersonInfoBean,
        pos: Int,
    ) {
        // Sends a type 1 chat message with fixed text to the given user id.
        val info1 = BaseRequestBody.DeleteChatInfo()
        info1.receiveUserId = userId.toString()
        info1.msgType = 1.toString()
        info1.content = "❤←丘比特→，发现你俩今天很有缘，为你们牵线成功～～"
        BaseRequestUtil
            .requestApiEntity(
                BaseRequestUtil
                    .getHttpApi()
                    .sendChatContent(
                        info1
                    ),
                mContext,
                this,
                object : HttpObserver<ChatInfoBean>(mContext) {
                    override fun next(t: BaseResponse<ChatInfoBean>) {
                        // On success a MessageEvent is posted on the default EventBus before the
                        // toast and row update.
                        EventBus.getDefault().post(MessageEvent())
                        mContext.showToastCenterText("已向对方打招呼")
                        // chatBtnType 1 marks the row as messaged, and only row pos is redrawn to
                        // show it.
                        info.chatBtnType = 1//已经发送消息
                        mAdapter?.notifyItemChanged(pos)
                    }

                    override fun error(errorInfo: String) {
                        // On failure only the error text is shown; the row is left unchanged.
                        mContext.showToast(errorInfo)
                    }
                }
            )
    }

}

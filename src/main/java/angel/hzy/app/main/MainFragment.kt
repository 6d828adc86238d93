/*
 * Shows a home screen with a banner, a vertical list of rooms from the room-list API and a
 * horizontal strip of three fixed ranking entries. When lazy loading is on, the root layout is
 * built only once the fragment is visible, either in onCreateView or later from
 * setUserVisibleHint. Every full reload goes through requestData, which requests rooms, refills
 * the ranking entries locally and requests banners. Both adapters hold the same list objects that
 * the request callbacks clear and refill before notifying. The banner's auto-advance is cancelled
 * in onPause and posted again in onResume, and these and initViewBannerData first check isInitRoot
 * because the views may not exist yet.
 */
package angel.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.chatroom.ChatRoomActivity
import angel.hzy.app.common.ViewPagerActivity
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.float_.FloatUtil

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.LayoutBanner

import kotlinx.android.synthetic.main.main_fragment_main.view.*
import kotlinx.android.synthetic.main.main_item_fuhaobang_list.view.*
import kotlinx.android.synthetic.main.main_item_tuijian_list.view.*

class MainFragment : BaseFragment() {
    // Assigned in initView, so until then the ?. calls to notify do nothing.
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var mAdapterFuhao: BaseRecyclerAdapter<KindInfoBean>? = null

    // Both sizes are set in initView and reused by initViewBannerData, so the layout bounds and
    // banner items get the same size.
    private var widthBanner = 0
    private var heightBanner = 0
    private var entryType = 0

    // Keeps its default when no arguments are set, which matches the default in newInstance.
    private var isDelayLoad = true//是否懒加载
    override fun getEmptyLayout(): View = mView.root_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        run {
            // Because run is inline, this return leaves onCreate, keeping isDelayLoad true and
            // entryType 0.
            arguments ?: return
            // requireArguments cannot throw here, since the line above returned when arguments
            // were null.
            isDelayLoad = requireArguments().getBoolean("isDelayLoad")
            entryType = requireArguments().getInt("entryType")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With lazy loading and the fragment not yet visible, nothing is built here and
        // setUserVisibleHint builds it later, but mView is returned in either case.
        if (isDelayLoad) {
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView, when there is no view to build into.
        if (!isInitView()) {
            return
        }
        // The isInitRoot check stops a second build when visibility toggles again.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {

        // Links the refresh layout to the nested scroll view that wraps both lists.
        ViewUtil.initSrlNestScroll(mView.srl, mView.nest_scroll_view, true)

        // Pushes the top placeholder down by the status bar height so the content below starts
        // under the bar.
        viewSetLayoutParamsMarginFrame(mView.view_temp_main_fragment, 0, AppUtil.getStatusHeight(mContext), 0, 0)

        // The adapters keep references to mList and mListFuhao, which the request code changes in
        // place.
        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        mAdapterFuhao = initMainFuhaoRecyclerAdapter(mView.recycler_view_fuhao, mListFuhao)


        widthBanner = AppUtil.getDisplayW()
        heightBanner = AppUtil.dp2px(280f)

        viewSetLayoutParamsWh(mView.layout_banner, widthBanner, heightBanner)


        // A pull to refresh reloads everything from the first page, like initData.
        mView.srl.setOnRefreshListener {
            requestData(true)
        }

        mView.search_layout.setOnClickListener {
            // Repeated quick taps are dropped, the same check used by every click handler here.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
        }
        mView.qiandao_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ViewPagerActivity.newInstance(mContext, 12)
        }

        mView.renwu_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            RenwuActivity.newInstance(mContext)
        }
        mView.paihangbang_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            PaihangbangActivity.newInstance(mContext)
        }

        mView.haoyouzaiwan_text.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            HaoyouzaiwanActivity.newInstance(mContext)
        }
        // Opens the same screen as paihangbang_text and as a tap on any ranking item.
        mView.fuhaobang_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            PaihangbangActivity.newInstance(mContext)
        }
        mView.wodejiazu_layout.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
        }
        mView.yuyinfang_gengduo.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            ViewPagerListActivity.newInstance(mContext, 14, "语音房", 0, 0, 0, "搜索房间")

        }
    }

    override fun onPause() {
        super.onPause()
        // Without the root layout there is no banner to stop.
        if (!isInitRoot()) {
            return
        }
        mView.layout_banner.cancelRunnable()
    }

    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        // The first resume after creation is skipped, so only a resume after a pause restarts what
        // onPause cancelled.
        if (!isFirstResume) {
            mView.layout_banner.postRunnable()
        }
        isFirstResume = false
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) {
        }
    }

    // Owned by the fragment and replaced on each banner response, so repeated refreshes do not
    // build up entries.
    private var mListBanner = ArrayList<KindInfoBean>()
    private fun initViewBannerData(list: List<KindInfoBean>) {
        // A banner response can arrive before the lazily built root exists, and is then dropped.
        if (!isInitRoot()) {
            return
        }
        mListBanner.clear()
        mListBanner.addAll(list)

        // Lifts the banner's indicator row 60dp above the bottom edge.
        viewSetLayoutParamsMarginFrame(mView.layout_banner.getPointLayout(), 0, 0, 0, AppUtil.dp2px(60f))
        mView.layout_banner.initViewTop(
            mContext, mListBanner, widthBanner, heightBanner,
            object : LayoutBanner.BannerClickListener {
                override fun bannerClick(info: KindInfoBean, position: Int, view: View) {
                    if (info.jumpType != -1) {
                        info.jumpContent?.let { }
                    }
                }
            }, true, 0, true, false, true, false, false, false, true, false, null
        )

    }

    // initData and retry both show the loading view and then run a full reload.
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private val mList = ArrayList<DataInfoBean>()
    private val mListFuhao = ArrayList<KindInfoBean>()
    // Entries are always replaced rather than appended, because every caller passes true and
    // pageNum is reset to 1.
    private fun requestData(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }

        // Called with the refresh layout before any response arrives, and again when the room list
        // succeeds.
        BaseRequestUtil.nextInfoCommon(mContext, this, mView.srl)
        requestRoomList()

        // The ranking strip is filled locally, so it shows the same three entries whatever the
        // network returns.
        mListFuhao.clear()
        val ss = arrayOf(
            "https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg",
            "https://img0.baidu.com/it/u=603729590,4172665752&fm=253&fmt=auto&app=138&f=JPEG?w=500&h=889",
            "https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg"
        )
        val ids = arrayOf(R.drawable.sy_phb_1, R.drawable.sy_phb_2, R.drawable.sy_phb_3)
        // Pairs each drawable with the URL at the same index, e.g. i = 0 gets sy_phb_1 and ss[0],
        // so both arrays must keep at least three items.
        for (i in 0..2) {
            val bean = KindInfoBean()
            bean.imgResourcesBg = ids[i]
            bean.url = ss[i]
            mListFuhao.add(bean)
        }
        mAdapterFuhao?.notifyDataSetChanged()

        requestBannerList()
    }

    private fun requestRoomList() {
        // A non-null response replaces mList completely, while null data leaves the current rooms
        // shown.
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().roomList(null, 1, 10), mContext, this, object : HttpObserver<ArrayList<DataInfoBean>>(mContext) {
            override fun next(t: BaseResponse<ArrayList<DataInfoBean>>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@MainFragment, mView.srl)
                t.data?.run {
                    mList.clear()
                    mList.addAll(this)
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun error(errorInfo: String) {
                // Failures go to the shared error handler together with the refresh layout.
                BaseRequestUtil.errorInfoCommon(mContext, this@MainFragment, errorInfo, mView.srl)
            }
        })
    }


    private fun requestBannerList() {

        // A failed banner request leaves whatever banner is already shown.
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().getBannerList(), mContext, this, object : HttpObserver<ArrayList<KindInfoBean>>(mContext) {
            override fun next(t: BaseResponse<ArrayList<KindInfoBean>>) {
                t.data?.run {
                    initViewBannerData(this)
                }
            }

            override fun error(errorInfo: String) {
            }
        })

    }

    private fun initViewData(data: BasePageInfoBean<DataInfoBean>) {
        // A page number of 1 or less counts as a new first page and clears the list, and later
        // pages append.
        val isFirst = data.pageNum <= 1
        pageNum++
        isLastPage = data.isIsLastPage
        if (isFirst) {
            mList.clear()
        }
        // The size before appending is where the inserted range starts, e.g. 10 rooms plus a page
        // of 10 gives notifyItemRangeInserted(10, 10).
        val sizeTotal = mList.size

        mList.addAll(data.list)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(sizeTotal, data.list.size)
        }
        // The empty view is shown only when the list is still empty after the page is added.
        if (mList.isNullOrEmpty()) {
            showEmptyNoDataView()
        }
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Scrolling is left to the outer nested scroll view.
        recyclerView.isNestedScrollingEnabled = false
        val dp2px = AppUtil.dp2px(10f)
        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.main_item_tuijian_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    holder.itemView.run {
                        header_icon_img.setImageURLRound(bean.avatarUrl, dp2px)

                        title_text.text = bean.name

                        leixing_text.text = bean.chatRoomTypeName
                        renshu_text.text = "${bean.onlineUserCount}人在聊"

                        // Shows the greeting text and falls back to the notice text when the
                        // greeting is null or empty.
                        content_text.text = if (!bean.greetingText.isNullOrEmpty()) {
                            bean.greetingText
                        } else {
                            bean.noticeText
                        }

                        // Shows the same online count as renshu_text, without the suffix.
                        redu_text.text = bean.onlineUserCount.toString()
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                // Only one room can be open at a time, so a room that is already open can be
                // reopened and any other one shows a toast instead.
                val chatRoomInfo = FloatUtil.getChatRoomInfo()
                if (chatRoomInfo != null) {
                    if (chatRoomInfo.chatRoomDetails.chatRoomId == bean.chatRoomId) {
                        ChatRoomActivity.newInstance(mContext, bean.chatRoomId)
                    } else {
                        mContext.showToast("你已经进入其他语音房了")
                    }
                } else {
                    ChatRoomActivity.newInstance(mContext, bean.chatRoomId)
                }
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Turns off the change animation, so refreshing rows in place does not cross-fade.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun initMainFuhaoRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // Each item uses the drawable id as its background and the URL as a round avatar.
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.main_item_fuhaobang_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {

                    val bean = list[position]
                    holder.itemView.run {
                        bg_img_paihang.setBackgroundResource(bean.imgResourcesBg)
                        header_icon_img_paihang.setCircleImageUrl(bean.url)

                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val bean = list[position]
                PaihangbangActivity.newInstance(mContext)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    override fun getLayoutId() = R.layout.main_fragment_main

    companion object {
        /**
         * Stores both values in the arguments, where onCreate reads them back.
         */
        fun newInstance(entryType: Int = 0, isDelayLoad: Boolean = true): MainFragment {
            val fragment = MainFragment()
            val args = Bundle().run {
                putInt("entryType", entryType)
                putBoolean("isDelayLoad", isDelayLoad)
                this
            }
            fragment.arguments = args
            return fragment
        }
    }
}

/*
 * Shows a numbered list of users tied to one userId inside a pull-to-refresh layout with load-more
 * paging. The list comes from shouhushenList, and the viewed user's own info from userInfo.
 * requestData starts both requests together on every call. On a first page, the top entry is taken
 * out of the response and drawn in the left header slot. The RecyclerView therefore starts at the
 * second entry and labels each row position + 2. pageNum and isLastPage come from BaseFragment and
 * carry paging state between the refresh and load-more callbacks. initRootLayout runs once the
 * fragment is visible, either from onCreateView or later from setUserVisibleHint.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin

import com.opensource.svgaplayer.SVGAImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class ShouhushenListFragment : BaseFragment() {
    /**
     * The adapter built in initMainRecyclerAdapter binds from this same list object. initViewData
     * mutates it and then notifies mAdapter, so list changes must go through that path to keep
     * rows and data in step.
     */
    private val mList = ArrayList<PersonInfoBean>()//该用户的守护列表
    private var isFirstResume = true
    /**
     * Read from the arguments in onCreate. It is the only parameter of both the list request and
     * the user-info request.
     */
    private var userId: Int = 0//用户的id
    /**
     * Read from the arguments in onCreate. Its default equals the 0 that Bundle.getInt returns for
     * a missing key.
     */
    private var entryType: Int = ENTRY_TYPE_SHOUHUSHEN
    /**
     * Set in initView. initViewData calls it with ?., so nothing is notified while it is still
     * null.
     */
    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    companion object {
        const val ENTRY_TYPE_SHOUHUSHEN = 0//守护中入口
        /**
         * Stores both values under the "entryType" and "userId" keys that onCreate reads back. The
         * key strings must stay identical in both places.
         */
        fun newInstance(entryType: Int, userId: Int): ShouhushenListFragment {
            val fragment = ShouhushenListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_user_shouhushen_list
    }

    override fun getEmptyLayout(): View? {
        return mView.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for an absent key. Without these arguments, userId becomes 0 and
        // entryType becomes ENTRY_TYPE_SHOUHUSHEN.
        arguments?.let {
            entryType = it.getInt("entryType")
            userId = it.getInt("userId")
        }
    }

    /**
     * Scroll-to-top-and-refresh action. It does nothing before the root layout is initialized or
     * while refresh is disabled on srl.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)//普通情况下，用户可以拖拽多大范围的头部(1.0就是不可见了)
            // autoRefresh(0) starts the refresh with no delay. That reaches the refresh listener
            // set in initView, which calls requestData(true).
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            // Restores the normal drag range once the programmatic refresh has been started with
            // the reduced one.
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * When the page becomes visible after its view exists but before the root layout is
     * initialized, initRootLayout runs here. The isInitRoot check keeps it from running a second
     * time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view is created there is nothing to initialize; onCreateView handles the
        // already-visible case instead.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {//没有初始化
            initRootLayout()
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
        // The value returned by super.onCreateView is not used; mView is returned below.
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is already visible at creation, the root is initialized now. Otherwise
        // setUserVisibleHint does it when the page is shown.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Wires the refresh layout. Pull-down reloads from page 1 through requestData(true), and
     * load-more appends the next page through requestData(false).
     */
    override fun initView(mView: View) {
        ViewUtil.initSrlNestScroll(
            mView.findViewById<SmartRefreshLayout>(R.id.srl),
            mView.findViewById<NestedScrollView>(R.id.nest_scroll_view), false
        )
        mAdapter = initMainRecyclerAdapter(
            mView.findViewById<RecyclerView>(R.id.recycler_view),
            mList
        )
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener { requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnLoadmoreListener { requestData(false) }
    }

    /**
     * Shows the loading state first, then requests page 1 of the list together with the user info.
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
        isFirstResume = false
    }

    /**
     * Reloads only when isNoLoginToLogin(mContext) returns true. requestData() defaults to isFirst
     * = true, so a retry restarts from page 1.
     */
    override fun retry() {
        if (isNoLoginToLogin(mContext)) {
            showEmptyLoading()
            requestData()
        }
    }

    /**
     * isFirst resets pageNum to 1 before the list request, and initViewData adds 1 per successful
     * page. For example, a refresh sets 1, its response makes it 2, and one load-more response
     * makes it 3. The user info is fetched on every call, so a load-more also redraws the right
     * slot.
     */
    fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        requestShouhushenList(isFirst)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(userId),
            mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                // A response with null data leaves the right-hand slot as it was.
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        initViewDataUserInfo(it)
                    }
                }

                // Failures of either request go to errorInfoCommon together with the same srl.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ShouhushenListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            }
        )
    }

    /**
     * Fills the right-hand header slot with the viewed user. The nobility icon here comes from
     * userTitleNobility, while list entries use their own currentIcoUrl.
     */
    private fun initViewDataUserInfo(info: PersonInfoBean) {
        val layout = mView
//        初始化头像
        layout.findViewById<CircleImageView>(R.id.header_icon_img_right)
            .setCircleImageUrl(info.headIcon, defaultHead = R.drawable.morentouxiang_update)
        // If a frame exists, loadGiftAnimation plays its gifUrl in the SVGA view. Otherwise the
        // animation is stopped and the view set INVISIBLE, which keeps its layout space, unlike
        // GONE.
        if (info.avatarFrameInfo != null) {
            ModuleUtil.loadGiftAnimation(
                mContext,
                info.avatarFrameInfo!!.gifUrl,
                "",
                layout.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_right)
            )
            layout.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_right).visibility =
                View.VISIBLE
        } else {
            layout.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_right)
                .stopAnimation(true)
            layout.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_right).visibility =
                View.INVISIBLE
        }
//        标签
        layout.findViewById<TextViewApp>(R.id.shouhushen_tip_text_right).visibility = View.GONE
        // The label text is set even though the view was made GONE on the line above.
        layout.findViewById<TextViewApp>(R.id.shouhushen_tip_text_right).text = "守护神"
//爵位
        if (info.userTitleNobility == null) {
            layout.findViewById<ImageView>(R.id.juewei_tip_img_right).visibility = View.GONE
        } else {
            layout.findViewById<ImageView>(R.id.juewei_tip_img_right).visibility = View.VISIBLE
            layout.findViewById<ImageView>(R.id.juewei_tip_img_right)
                .setImageURL(info.userTitleNobility?.currentIcoUrl)
        }
        layout.findViewById<TextViewApp>(R.id.name_text_right).text = info.nickname
        // A colored-nickname entry passes its colorValue and R.color.gray_3 to setNichengYanse.
        // Without one, gray_3 is applied directly.
        if (info.useInColorNickName != null) {
            val colorValue = info.useInColorNickName!!.colorValue
            AppUtil.setNichengYanse(
                mContext,
                colorValue,
                layout.findViewById<TextViewApp>(R.id.name_text_right),
                R.color.gray_3
            )
        } else {
            layout.findViewById<TextViewApp>(R.id.name_text_right)
                .setTextColor(layout.resources.getColor(R.color.gray_3))
        }
        // The middle layout is made visible only after user info has arrived.
        layout.findViewById<LinearLayout>(R.id.shouhu_middle_layout).visibility = View.VISIBLE
    }

    /**
     * nextInfoCommon runs for every successful response, even when data is null. initViewData runs
     * only when data is present and also receives the server total.
     */
    private fun requestShouhushenList(isFirst: Boolean) {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().shouhushenList(userId),
            mContext, this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ShouhushenListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    t.data?.let {
                        initViewData(isFirst, t.total, it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ShouhushenListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                }
            }
        )
    }

    /**
     * Applies one page of the list. For example, a first page of 5 entries puts the first into the
     * left slot; the other 4 go into mList and show as rows "2" to "5". pageNum rises on every
     * call.
     */
    private fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<PersonInfoBean>) {
        pageNum++
        if (isFirst) {
            // A first page replaces the list instead of appending to it.
            mList.clear()
            if (data.isNotEmpty()) {
                // removeAt(0) mutates the response list, so the header entry is not also added to
                // mList below.
                val info = data.removeAt(0)
                mView.apply {
//        初始化头像
                    findViewById<CircleImageView>(R.id.header_icon_img_left)
                        .setCircleImageUrl(
                            info.headIcon,
                            defaultHead = R.drawable.morentouxiang_update
                        )
                    // This listener captures the header entry's userId. The empty-list branch
                    // below replaces it with a no-op.
                    findViewById<CircleImageView>(R.id.header_icon_img_left).setOnClickListener {
                        // Taps for which AppUtil.isFastClick returns true are ignored.
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        UserInfoActivity.newInstance(mContext, info.userId)
                    }
                    if (info.avatarFrameInfo != null) {
                        ModuleUtil.loadGiftAnimation(
                            mContext,
                            info.avatarFrameInfo!!.gifUrl,
                            "",
                            findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_left)
                        )
                        findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_left).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_left)
                            .stopAnimation(true)
                        findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_left).visibility =
                            View.INVISIBLE
                    }
//        标签
                    findViewById<TextViewApp>(R.id.shouhushen_tip_text_left).visibility = View.VISIBLE
                    // Unlike the right-hand slot, the left label is shown.
                    findViewById<TextViewApp>(R.id.shouhushen_tip_text_left).text = "守护神"
//爵位
                    findViewById<ImageView>(R.id.juewei_tip_img_left).visibility =
                        if (info.currentIcoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                    // The URL is set whether or not it is empty; only the visibility above depends
                    // on it.
                    findViewById<ImageView>(R.id.juewei_tip_img_left).setImageURL(info.currentIcoUrl)
                    findViewById<TextViewApp>(R.id.name_text_left).text = info.nickname
                    if (info.useInColorNickName != null) {
                        val colorValue = info.useInColorNickName!!.colorValue
                        AppUtil.setNichengYanse(
                            mContext,
                            colorValue,
                            findViewById<TextViewApp>(R.id.name_text_left),
                            R.color.gray_3
                        )
                    } else {
                        findViewById<TextViewApp>(R.id.name_text_left)
                            .setTextColor(resources.getColor(R.color.gray_3))
                    }
                    // The header's contributionValue goes into the middle text, formatted by
                    // AppUtil.getFormatNumber.
                    findViewById<TextViewApp>(R.id.shouhu_middle_text).text =
                        AppUtil.getFormatNumber(info.contributionValue)
                }
            }
        }
        // start is where the new page begins. For example, 19 existing rows plus a 20-item page
        // notifies insertion at positions 19 through 38.
        val start = mList.size
        mList.addAll(data)
        // After a first page the whole list may differ, so everything is redrawn. A load-more only
        // appended, so only the inserted range is notified.
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(start, data.size)
        }
        // With no rows, the RecyclerView is hidden and the no-data tip shown. The left slot is
        // reset to a placeholder: the kongwei image, the "虚位以待" name, a no-op click, and no frame,
        // tag, nobility icon or contribution text.
        if (mList.isEmpty()) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.shouhushen_nodata_tip_text).visibility =
                View.VISIBLE
            // Replaces the earlier listener, so tapping the placeholder opens nothing.
            mView.findViewById<CircleImageView>(R.id.header_icon_img_left)
                .setOnClickListener {}
            mView.findViewById<CircleImageView>(R.id.header_icon_img_left).setCircleImageUrl(
                R.drawable.kongwei, defaultHead = R.drawable.morentouxiang_update
            )
            mView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_left)
                .stopAnimation(true)
            mView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person_left).visibility =
                View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.shouhushen_tip_text_left).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.juewei_tip_img_left).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.name_text_left).text = "虚位以待"
            mView.findViewById<TextViewApp>(R.id.name_text_left)
                .setTextColor(resources.getColor(R.color.gray_3))
            mView.findViewById<TextViewApp>(R.id.shouhu_middle_text).text = ""
        } else {
            mView.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.shouhushen_nodata_tip_text).visibility =
                View.GONE
        }
        // Load-more stops when the list is empty, when the list size plus the header entry has
        // reached the server total, or when a page comes back with no items. Any one of these ends paging.
        isLastPage = mList.isEmpty() || mList.size + 1 >= total || data.isEmpty()
        // Example: with total 20 and 19 rows in mList, 19 + 1 >= 20, so isLastPage is true and
        // load-more is switched off here. With total 50 and the same 19 rows, it stays on.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
    }

    /**
     * Builds the row adapter over the list passed in, which is mList. It also sets the item click
     * handling and a vertical LinearLayoutManager, and returns the adapter for mAdapter.
     */
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // The RecyclerView does not take part in nested scrolling, and padding is not clipped for
        // its children.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.clipToPadding = false
        val adapter =
            object :
                BaseRecyclerAdapter<PersonInfoBean>(R.layout.mine_item_shouhushen_list, list) {
                override fun getViewHolder(v: View): RecyclerView.ViewHolder {
                    return MainViewHolder(v)
                }

                /**View滑入时调用
                 */
                override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                    // Re-applies the avatar frame each time a row is attached, so rows scrolled
                    // back into view load their frame animation again.
                    if (holder is MainViewHolder) {
                        val view = holder.itemView
                        // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder's
                        // position is unknown. The range check below keeps list access within
                        // bounds.
                        val position = holder.adapterPosition
                        LogUtil.show(
                            "holder.adapterPosition:" + position,
                            "onViewAttachedToWindow"
                        )
                        if (position >= 0 && position < list.size) {
                            val info = list[position]
                            if (info.avatarFrameInfo != null) {
                                ModuleUtil.loadGiftAnimation(
                                    mContext,
                                    info.avatarFrameInfo!!.gifUrl,
                                    "",
                                    view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                )
                                view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person).visibility =
                                    View.VISIBLE
                            } else {
                                view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                    .stopAnimation(true)
                                view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person).visibility =
                                    View.INVISIBLE
                            }
                        }
                    }
                }

                // Binds one row. Its number is position + 2 because the first entry sits in the
                // left header, so row 0 shows "2".
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        val view = holder.itemView
                        val info = list[position]
                        view.findViewById<TextViewApp>(R.id.position_text).text =
                            (position + 2).toString()
                        view.findViewById<CircleImageView>(R.id.image_view)
                            .setCircleImageUrl(info.headIcon, defaultHead = R.drawable.morentouxiang_update)
                        if (info.avatarFrameInfo != null) {
                            // Frame handling matches onViewAttachedToWindow: play the gifUrl when
                            // a frame exists, otherwise stop and hide while keeping the view's
                            // space.
                            ModuleUtil.loadGiftAnimation(
                                mContext,
                                info.avatarFrameInfo!!.gifUrl,
                                "",
                                view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                            )
                            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person).visibility =
                                View.VISIBLE
                        } else {
                            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                                .stopAnimation(true)
                            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person).visibility =
                                View.INVISIBLE
                        }
                        view.findViewById<ImageView>(R.id.juewei_tip_img)
                            .setImageURL(info.currentIcoUrl)
                        // The icon's visibility depends only on whether currentIcoUrl is null or
                        // empty; the URL is set either way.
                        view.findViewById<ImageView>(R.id.juewei_tip_img).visibility =
                            if (info.currentIcoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                        // The online tip is always hidden, even though its text is filled in on
                        // the next line.
                        view.findViewById<LinearLayout>(R.id.zaixian_tip_layout).visibility =
                            View.GONE
                        view.findViewById<TextViewApp>(R.id.zaixian_tip_text).text =
                            "在线"
                        view.findViewById<TextViewApp>(R.id.title_text).text = info.nickname
                        if (info.useInColorNickName != null) {
                            val colorValue = info.useInColorNickName!!.colorValue
                            AppUtil.setNichengYanse(
                                mContext,
                                colorValue,
                                view.findViewById<TextViewApp>(R.id.title_text),
                                R.color.gray_3
                            )
                        } else {
                            view.findViewById<TextViewApp>(R.id.title_text)
                                .setTextColor(view.resources.getColor(R.color.gray_3))
                        }
                        // The row shows the "贡献值:" prefix followed by the formatted
                        // contributionValue.
                        view.findViewById<TextViewApp>(R.id.gongxian_tip_text).text =
                            "贡献值:" + AppUtil.getFormatNumber(info.contributionValue)
                    }
                }
            }
        // A tap opens UserInfoActivity for the tapped row's userId unless AppUtil.isFastClick
        // returns true. A long press only defers to the base implementation.
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                if (AppUtil.isFastClick()) return
                // The position indexes the same list the rows were bound from, so it matches the
                // tapped row.
                val bean = list[position]
                UserInfoActivity.newInstance(mContext, bean.userId)
            }

            override fun onItemLongClickListener(
                position: Int,
                holder: RecyclerView.ViewHolder
            ) {
                super.onItemLongClickListener(position, holder)
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // A changeDuration of 0 turns off the change animation when an item is updated in place.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        return adapter
    }
}

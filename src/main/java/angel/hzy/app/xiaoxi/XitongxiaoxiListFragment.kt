/*
 * Shows a paged, pull-to-refresh list of system notifications, fetched ten per page from the API.
 * The root layout is set up lazily. It happens in onCreateView when the fragment is already
 * visible, or later in setUserVisibleHint when it becomes visible. Pull-down and load-more both
 * call requestData. On success, requestData passes the page to initViewData, which fills the
 * shared mList that the adapter reads directly, advances pageNum and decides isLastPage to switch
 * load-more off.
 */
package angel.hzy.app.xiaoxi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

/**
 * 描述：系统通知列表
 */
class XitongxiaoxiListFragment : BaseFragment() {

    /**
     * Created in initView, so it stays null until the root layout is set up, which is why
     * initViewData calls it with ?.
     */
    private var mAdapter: BaseRecyclerAdapter<NotifyListInfoBean>? = null

    /**
     * Returns the refresh layout as the view used for the empty, loading and no-data states.
     */
    override fun getEmptyLayout(): View = mView.findViewById(R.id.srl)
    /**
     * Read from the "entryType" argument in onCreate, falling back to 0 when no arguments are set.
     */
    private var entryType: Int = 0
    private var isFirstResume = true

    companion object {
        /**
         * Putting entryType in the arguments bundle lets the value survive when the system
         * re-creates the fragment.
         */
        fun newInstance(entryType: Int = 0): XitongxiaoxiListFragment {
            val fragment = XitongxiaoxiListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entryType = arguments?.getInt("entryType") ?: 0
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Does nothing until the root layout has been initialized.
        if (!isInitRoot()) return

        // Runs only while pull-to-refresh is enabled. It scrolls to the top and lowers the
        // header's max drag rate to 1 for the programmatic refresh started with no delay. It then
        // restores 2.5 for manual pulls.
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists, so it waits until the view is initialized.
        if (!isInitView()) return

        // Together with onCreateView, this builds the root layout on the first moment the fragment
        // is visible, whichever call comes first.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.xiaoxi_fragment_xitong_xiaoxi_list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        //仅在当前可见时初始化根布局
        if (this.isUserVisible()) {
            initRootLayout()
        }

        return mView
    }

    override fun initView(
        mView: View
    ) {
        //设置安全区
        viewSetLayoutParamsMarginLinear(
            mView.findViewById(R.id.view_temp_xiaoxi),
            0,
            AppUtil.getStatusHeight(mContext),
            0,
            0
        )

        //设置标题
        mView.findViewById<LayoutHeader>(R.id.layout_header).run {
            setTitle("系统通知")
        }

        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), true
        )

        // The adapter is handed mList itself, so the screen changes only when mList is mutated and
        // then followed by a notify call.
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        // Pull-down reloads from page 1 and replaces the list.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData(true)
        }

        // Load-more asks for the current pageNum, which initViewData has already advanced past the
        // last loaded page.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // The loading state is shown before the first page request.
        showEmptyLoading()

        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return

        // Cleared only on a resume after the root layout exists.
        isFirstResume = false
    }

    override fun retry() {
        showEmptyLoading()

        // Same path as initData: show loading, then reload page 1.
        requestData(true)
    }

    private val mList = ArrayList<NotifyListInfoBean>()

    fun requestData(isFirst: Boolean = true) {
        // Only a first-page request resets pageNum. A failed load-more leaves pageNum untouched,
        // so the next attempt asks for the same page again.
        if (isFirst) pageNum = 1
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.xitongxiaoxiList(pageNum, 10),
            mContext,
            this@XitongxiaoxiListFragment,
            object : HttpObserver<ArrayList<NotifyListInfoBean>>(
                mContext
            ) {
                override fun next(t: BaseResponse<ArrayList<NotifyListInfoBean>>) {
                    // The common success handling gets the refresh layout and runs before the page
                    // data is applied.
                    BaseRequestUtil.nextInfoCommon(
                        mContext, this@XitongxiaoxiListFragment, mView.findViewById(R.id.srl)
                    )
                    // A null data field leaves the list, pageNum and load-more state unchanged.
                    t.data?.run {
                        initViewData(isFirst, t.total, this)
                    }
                }

                override fun error(errorInfo: String?) {
                    // On failure, only the common error handling runs, and mList and pageNum stay
                    // as they were.
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@XitongxiaoxiListFragment, errorInfo, mView.findViewById(R.id.srl)
                    )
                }
            })
    }

    //请求成功之后，刷新列表数据
    internal fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<NotifyListInfoBean>) {
        // Advanced only after a successful page. For example, after page 1 arrives, pageNum
        // becomes 2 for the next load-more.
        pageNum += 1

        if (isFirst) {
            // Clearing on a first-page result makes a refresh replace the list rather than append
            // to it.
            mList.clear()
        }

        // The size before addAll is the start index of the new rows. For example, with 10 rows and
        // 10 new ones, the call is notifyItemRangeInserted(10, 10).
        val oldSize = mList.size

        mList.addAll(data)

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(oldSize, data.size)
        }

        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

        // Load-more ends when the list is empty, when the server total is reached, or when a page
        // comes back empty. For example, with total 25, pages of 10, 10 and 5 give 25 ≥ 25, which
        // marks the last page.
        isLastPage = (mList.isEmpty() || mList.size >= total || data.isEmpty())

        mView.findViewById<SmartRefreshLayout>(R.id.srl).run {
            setEnableLoadmore(!isLastPage)
        }
    }

    private fun requestTongzhiInfo(msgId: Int, info: NotifyListInfoBean) {
        // The dialog shows the notification content. Its title is the notice title, or "系统通知" when
        // the title is null or empty.
        val fragment = AppTipDialogFragment.newInstance(
            info.content, if (info.title.isNullOrEmpty()) "系统通知" else info.title, R.color.gray_3,
            true,
            true,
            "确定", "取消",
            R.color.gray_9, R.color.green_a8c593, 0, 0,
            true
        )
        // The confirm callback performs no action.
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {

            }
        }
        // The dialog is shown on the host activity's fragment manager, tagged with the dialog
        // class name.
        fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<NotifyListInfoBean>
    ): BaseRecyclerAdapter<NotifyListInfoBean> {
        // With clipToPadding off, rows scroll through the RecyclerView's padding instead of being
        // cut at it.
        recyclerView.clipToPadding = false
        val adapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.xiaoxi_item_xitong_xiaoxi_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Binds one row from the same list the adapter was given, by position.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val info = list[position]
                    // createTime is converted with timToLong and rendered as "yyyy-MM-dd
                    // HH:mm:ss".
                    itemView.findViewById<TextViewApp>(R.id.time_text).text =
                        toCustomFormat(timToLong(info.createTime), getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    // This uses the same title fallback as the dialog. Content falls back to an
                    // empty string when it is null.
                    itemView.findViewById<TextViewApp>(R.id.title_text).text =
                        if (info.title.isNullOrEmpty()) "系统通知" else info.title
                    itemView.findViewById<TextViewApp>(R.id.content_text).text = info.content ?: ""

                    //升级体验提示默认隐藏
                    itemView.findViewById<View>(R.id.shengji_tiyan_tip_view).visibility = View.GONE
                    // Rows are recycled, so the upgrade tip is reset to hidden on every bind.
                    itemView.findViewById<TextViewApp>(R.id.shengji_tiyan_tip_text).visibility = View.GONE
                    itemView.findViewById<TextViewApp>(R.id.shengji_tiyan_tip_text).text = "立即升级体验"
                    itemView.findViewById<TextViewApp>(R.id.shengji_tiyan_tip_text).setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        // The dividers are inset by dp_16 on both sides, with no line under the last item.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_16)
                .setRightPadding(R.dimen.dp_16)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build()
        )
        // A change duration of zero disables the crossfade RecyclerView plays when an item
        // changes.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }
}

/*
 * Shows a paged, pull-to-refresh vertical list of user rows inside a fragment whose root layout is
 * built lazily: in onCreateView if the page is already visible, otherwise the first time
 * setUserVisibleHint reports it visible. requestData fills the shared mList with blank rows,
 * refreshes the adapter and passes the refresh layout to BaseRequestUtil.nextInfoCommon.
 * initViewData appends a fetched page to the same list, advances pageNum and decides whether
 * load-more stays enabled. The adapter binds each row from mList and re-applies its avatar frame
 * whenever the row is attached, so every change to mList must be followed by an adapter notify
 * call.
 */
package angel.hzy.app.mine

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin

import com.opensource.svgaplayer.SVGAImageView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class YiyaoqingListFragment : BaseFragment() {
    companion object {
        /**
         * Values travel in the arguments Bundle so they survive fragment recreation; when no
         * arguments are present, onCreate leaves both fields at 0, the same as the defaults here.
         */
        fun newInstance(entryType: Int = 0, userId: Int = 0): YiyaoqingListFragment {
            val fragment = YiyaoqingListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Owned by the fragment but passed by reference to the adapter, so the adapter always reads
     * whatever this list currently holds.
     */
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    private var entryType: Int = 0
    private var userId: Int = 0//用户ID
    private var isFirstResume = true

    /**
     * The base class's empty and loading states are applied to the refresh layout.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
            userId = bundle.getInt("userId")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        // Before the root layout is built, the views below do not exist, so a tap does nothing.
        if (!isInitRoot()) {
            return
        }
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            // The drag rate is lowered to 1.0 only for this programmatic refresh and set back to
            // 2.5 after autoRefresh(0) starts, so manual pulls keep the looser drag.
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1.0f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This hint can arrive before the view exists, so the method returns until the base view
        // is ready.
        if (!isInitView()) {
            return
        }
        // The root layout is built at most once, the first time the page becomes visible.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Pages that are not yet visible skip this step and are built later from
        // setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)
        // Pull-down passes true, which resets paging to page 1, while load-more passes false and
        // keeps the current pageNum.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        showEmptyLoading()
        // The loading state is shown before the first page is requested, so the empty layout
        // covers the list until data arrives.
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        // The first resume after the root is built only clears this flag, which separates it from
        // later resumes.
        if (isFirstResume) {
            isFirstResume = false
            return
        }
    }

    override fun retry() {
        // The reload happens only when isNoLoginToLogin returns true; otherwise the list is left
        // as it is.
        if (isNoLoginToLogin(mContext)) {
            showEmptyLoading()
            requestData(true)
        }
    }

    fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        // Placeholder rows until real data is loaded
        mList.clear()
        // 0..11 is inclusive, giving twelve default rows; the clear above runs on both refresh and
        // load-more.
        for (index in 0..11) {
            mList.add(DataInfoBean())
        }
        mAdapter?.notifyDataSetChanged()
        BaseRequestUtil.nextInfoCommon(mContext, this, mView.findViewById<SmartRefreshLayout>(R.id.srl))
    }

    private fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<DataInfoBean>) {
        // pageNum advances before the list changes, so each delivered page moves on to the next
        // request.
        pageNum++
        if (isFirst) {
            mList.clear()
        }
        // The size is taken before addAll so the insert notice starts at the first new row; 12
        // existing rows plus 12 new ones gives notifyItemRangeInserted(12, 12).
        val itemCount = mList.size
        mList.addAll(data)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(itemCount, data.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // Paging stops when the list is empty, has reached total, or a page came back empty; with
        // total 30 and pages of 12, 12 and 6, the sizes 12 and 24 keep load-more on and 30 turns
        // it off.
        isLastPage = (mList.isEmpty() || (mList.size >= total) || data.isEmpty())
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // With clipToPadding off, rows can scroll into the RecyclerView's padding.
        recyclerView.clipToPadding = false
        val mAdapter = object : BaseRecyclerAdapter<DataInfoBean>(R.layout.mine_item_yiyaoqing_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // Attaching re-runs the same frame logic as initView, so a recycled row coming back on
            // screen has its frame animation restarted or stopped.
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    LogUtil.show("holder.adapterPosition:${holder.adapterPosition}", "onViewAttachedToWindow")
                    // adapterPosition can be negative or past the end after the list changes, so
                    // the row is only read when the index is inside mList.
                    if (holder.adapterPosition >= 0 && holder.adapterPosition < list.size) {
                        val item = list[holder.adapterPosition]
                        val frameView = itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                        // Rows with frame info load and show the animation; rows without it stop
                        // and clear it, and INVISIBLE keeps the frame's space in the layout.
                        item.avatarFrameInfo?.also {
                            ModuleUtil.loadGiftAnimation(mContext as Activity, it.gifUrl, "", frameView)
                            frameView.visibility = View.VISIBLE
                        } ?: frameView.let {
                            it.stopAnimation(true)
                            it.visibility = View.INVISIBLE
                        }
                    }
                }
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val item = list[position]
                    // Every row gets the same fixed avatar URL, with
                    // R.drawable.morentouxiang_update as its default image.
                    setCircleImageUrl(itemView.findViewById<CircleImageView>(R.id.image_view),
                        "https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg", R.drawable.morentouxiang_update)
                    val frameView = itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_person)
                    item.avatarFrameInfo?.also {
                        ModuleUtil.loadGiftAnimation(mContext as Activity, it.gifUrl, "", frameView)
                        frameView.visibility = View.VISIBLE
                    } ?: frameView.let {
                        it.stopAnimation(true)
                        it.visibility = View.INVISIBLE
                    }
                    setImageURL(itemView.findViewById<ImageView>(R.id.juewei_tip_img), item.currentIcoUrl)
                    // The icon and view_temp_juewei are mutually exclusive: a non-empty
                    // currentIcoUrl shows the icon, and a null or empty one shows the spacer
                    // instead.
                    itemView.findViewById<ImageView>(R.id.juewei_tip_img).visibility =
                        if (item.currentIcoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                    itemView.findViewById<View>(R.id.view_temp_juewei).visibility =
                        if (!item.currentIcoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                    itemView.findViewById<TextViewApp>(R.id.title_text).text = "欣颜"
                    // A coloured nickname uses its colour value with gray_3 passed as the
                    // fallback, and rows without one get plain gray_3.
                    if (item.useInColorNickName != null) {
                        AppUtil.setNichengYanse(mContext as Context, item.useInColorNickName!!.colorValue, itemView.findViewById<TextViewApp>(R.id.title_text), R.color.gray_3)
                    } else {
                        itemView.findViewById<TextViewApp>(R.id.title_text).setTextColor(itemView.resources.getColor(R.color.gray_3))
                    }
                    // The text shows the clock at bind time in MM-dd HH:mm:ss form, so it changes
                    // each time the row is rebound.
                    itemView.findViewById<TextViewApp>(R.id.gongxian_tip_text).text = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("MM-dd HH:mm:ss"))
                }
            }
        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Rapid repeated taps are dropped before the row's item is read.
                if (AppUtil.isFastClick()) {
                    return
                }
                val homeListInfo = list[position]
            }
        })
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A change duration of 0 turns off the cross-fade on item-change updates.
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }
}

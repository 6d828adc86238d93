/*
 * Shows a user's header, a count and a three-column grid of items, with pull-to-refresh and
 * load-more both calling requestData. The root layout is built lazily: onCreateView and
 * setUserVisibleHint call initRootLayout only while the fragment is visible, and
 * clickBottomRefresh returns early until the root layout exists. requestData rebuilds mList and
 * the header from fixed values. It picks an empty own-profile view or a twelve-item view for other
 * users, then notifies the adapter and hands the refresh layout to BaseRequestUtil.nextInfoCommon.
 * The userId and entryType arguments come from the bundle that newInstance builds and are read
 * back in onCreate.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class UserChenghaoFragment : BaseFragment() {

    override fun getEmptyLayout(): View {
        return getMView().findViewById<SmartRefreshLayout>(R.id.srl)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_user_chenghao_list
    }

    private var userId = 0
    private var entryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // A missing argument reads as 0, so isFromMine then compares 0 with the current user
            // id.
            userId = getInt("userId")
            entryType = getInt("entryType")

        }
    }

    private fun isFromMine(): Boolean {
        // Decides which branch requestData takes, and whether the empty-state button is shown.
        return userId == getUserId(mContext)
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()

        // Does nothing until the lazily built root layout has been initialized.
        if (!isInitRoot()) return

        // Runs only when refresh is enabled. It scrolls to the top, then triggers a refresh with
        // the header drag rate set to 1, and sets the rate to 2.5 afterwards.
        if (getMView().findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            getMView().findViewById<NestedScrollView>(R.id.nest_scroll_view).fling(0);
            getMView().findViewById<NestedScrollView>(R.id.nest_scroll_view).smoothScrollTo(0, 0);
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f);
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0);
            getMView().findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f);
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Before the view exists nothing can be built. After that, only the first time the page
        // becomes visible builds the root layout, and later visibility changes do nothing here.
        if (!isInitView()) return

        if (isVisibleToUser && !isInitRoot()) {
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
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root layout at once only if the fragment is already visible. Otherwise
        // setUserVisibleHint builds it when the page is first shown.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {

        ViewUtil.initSrlNestScroll(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<NestedScrollView>(R.id.nest_scroll_view), true)
        // The adapter is built on mList itself, so requestData only has to refill that list and
        // call notifyDataSetChanged.
        mAdapter = mView.findViewById<RecyclerView>(R.id.recycler_view).initMainRecyclerAdapter(mList)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
        }

        // Load-more passes false, which keeps the current page number. Pull-to-refresh resets the
        // page number to 1.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener {
            requestData(false)
        }

    }

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return

        isFirstResume = false
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null
    /**
     * mList is cleared on every call, including load-more, before it is refilled. The header and
     * count are also rewritten on every call.
     */
    fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            setPageNum(1)
        }


        getMView().findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl("https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg")
        getMView().findViewById<TextViewApp>(R.id.name_text).text = "欣颜"

        if (isFromMine()) {
            getMView().findViewById<TextViewApp>(R.id.shuliang_text).text = "0"

            getMView().findViewById<TextViewApp>(R.id.zhanshiwei_tip_text).visibility = View.GONE
            getMView().findViewById<ImageView>(R.id.zhanshiwei_img).visibility = View.GONE
            getMView().findViewById<TextViewApp>(R.id.wujineng_tip_text).visibility = View.VISIBLE

            // On one's own profile the count reads 0, the display slot and its tip are hidden, the
            // other tip is shown, and the list stays empty.
            mList.clear()
        } else {
            getMView().findViewById<TextViewApp>(R.id.shuliang_text).text = "12"

            getMView().findViewById<ImageView>(R.id.zhanshiwei_img).setImageResource(R.drawable.paihang_chenhao)
            getMView().findViewById<TextViewApp>(R.id.zhanshiwei_tip_text).visibility = View.VISIBLE
            getMView().findViewById<ImageView>(R.id.zhanshiwei_img).visibility = View.VISIBLE
            getMView().findViewById<TextViewApp>(R.id.wujineng_tip_text).visibility = View.GONE

            mList.clear()
            // The range 0..11 is inclusive, giving 12 empty DataInfoBean items, which matches the
            // count text of 12.
            for (i in 0..11) {
                val dataInfo = DataInfoBean()
                mList.add(dataInfo)
            }
        }

        mAdapter?.notifyDataSetChanged()

        BaseRequestUtil.nextInfoCommon(
            mContext,
            this,
            getMView().findViewById<SmartRefreshLayout>(R.id.srl)
        )


        // An empty list shows the no-data panel, and the button inside it appears only on one's
        // own profile. The click listener is set again on each empty load, replacing the previous
        // one, and a tap returns early when AppUtil.isFastClick reports a quick repeat.
        if (mList.isEmpty()) {
            getMView().findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.VISIBLE
            getMView().findViewById<TextViewApp>(R.id.lijihuoqu_text).visibility = if (isFromMine()) View.VISIBLE else View.GONE

            getMView().findViewById<TextViewApp>(R.id.lijihuoqu_text).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    if (AppUtil.isFastClick()) return
                    mContext.showToast("立即获取")
                }

            })
        } else {
            getMView().findViewById<LinearLayout>(R.id.no_data_layout).visibility = View.GONE
        }

    }

    /**
     * Sets this RecyclerView up to sit inside the NestedScrollView: its own nested scrolling is
     * off, it has 8dp side padding with clipToPadding off, and it uses a vertical grid. The
     * adapter keeps the same list object that it is given, so changes to mList show up after a
     * notify.
     */
    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        setNestedScrollingEnabled(false)
        setClipToPadding(false)
        setPadding(AppUtil.dp2px(8f),0,AppUtil.dp2px(8f),0)

        val adapter = object : BaseRecyclerAdapter<DataInfoBean>(
            R.layout.main_item_user_chenghao_list,
            list
        ) {

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val dataInfo = list[position]

                    // Every cell shows the same drawable, whatever its position.
                    itemView.findViewById<ImageView>(R.id.liwu_image).setImageResource(R.drawable.paihang_chenhao)

                }
            }
        }

        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, mView: RecyclerView.ViewHolder) {
                val dataInfo = list[position]

            }
        })


        // Three columns, so the 12 items for another user fill 4 rows.
        layoutManager = GridLayoutManager(mContext, 3).apply {
            orientation = GridLayoutManager.VERTICAL
        }

        // A change duration of 0 makes changed items update without the default cross-fade.
        itemAnimator?.changeDuration = 0
        this.adapter = adapter
        return adapter
    }

    companion object {
        /**
         * entryType defaults to 0. Both values are stored in the arguments bundle that onCreate
         * reads, so they are kept when the fragment is recreated from its arguments.
         */
        fun newInstance(userId: Int,entryType: Int = 0): UserChenghaoFragment {
            return UserChenghaoFragment().apply {
                arguments = Bundle().apply {
                    putInt("userId",userId)
                    putInt("entryType",entryType)
                }
            }
        }
    }



}

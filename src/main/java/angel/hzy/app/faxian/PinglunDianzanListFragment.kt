/*
 * Shows a paged list of notification entries, loaded from one of two API endpoints chosen by the
 * int argument that newInstance stores. The root layout is built lazily: onCreateView builds it
 * when the fragment is already visible, and setUserVisibleHint builds it later otherwise. initView
 * connects the refresh and load-more gestures to requestData, which fetches page pageNum with size
 * 10 and passes the result to initViewData. initViewData advances pageNum, replaces or extends
 * mList (the list the adapter reads), and decides whether load-more stays enabled. Each successful
 * response also refreshes the parent's unread count and posts an unread-count event, and tapping a
 * row opens DongtaiInfoActivity for that row's postId.
 */
package angel.hzy.app.faxian

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

class PinglunDianzanListFragment : BaseFragment() {


    /**
     * ENTRY_TYPE_DIANZAN selects the dongtaiDianzanMsgList endpoint and fixed row text, and any
     * other value, ENTRY_TYPE_COMMENT included, selects the comment endpoint and commentContent.
     */
    companion object {
        const val ENTRY_TYPE_DIANZAN = 0
        const val ENTRY_TYPE_COMMENT = 1

        /**
         * The value goes into the arguments bundle under "entryType", which onCreate reads back,
         * so it is restored when the framework re-creates the fragment.
         */
        fun newInstance(entryType: Int): PinglunDianzanListFragment {
            val fragmentDianzan = PinglunDianzanListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragmentDianzan.arguments = bundle
            return fragmentDianzan
        }
    }

    /**
     * Stays 0, the ENTRY_TYPE_DIANZAN case, when no arguments were set.
     */
    private var entryType = 0

    override fun getEmptyLayout(): View? = mView?.findViewById<SmartRefreshLayout>(R.id.srl)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            entryType = getInt("entryType")
        }
    }

    internal fun isFromDianzan(): Boolean {
        return entryType == ENTRY_TYPE_DIANZAN
    }

    /**
     * Acts only once the root is initialized and pull-to-refresh is enabled; the header drag rate
     * is lowered to 1 while autoRefresh(0) starts, then set back to 2.5.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (isInitRoot().not()) return
        if (mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.isEnableRefresh == true) {
            mView?.findViewById<RecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(0)
            mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(1f)
            mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.autoRefresh(0)
            mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * Once the view exists, becoming visible builds the root layout, and the isInitRoot check
     * keeps this to a single time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView().not()) return
        if (isVisibleToUser && isInitRoot().not()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When the fragment is not visible yet, building is deferred to setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), true)

        // The adapter is assigned before the listeners are attached, so any response reaching
        // initViewData finds it in place.
        this.mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), this.mList)

        // Refresh reloads from page 1, and load-more asks for the next page with
        // requestData(false).
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { requestData() }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { requestData(false) }

    }


    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    private var isFirstResume: Boolean = true

    override fun onResume() {
        super.onResume()
        if (isInitRoot().not()) return
        isFirstResume = false
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    /**
     * An empty list gets the full-screen loading view; a filled list gets a loading dialog, and
     * only while the fragment is visible.
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (isInitRoot().not()) return
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                mContext.showDialogLoading(true)
            }
        }

        requestData(isFirst)
    }

    fun requestData(isFirst: Boolean = true) {
        // On load-more pageNum is used as it stands, because initViewData already advanced it
        // after the previous page.
        if (isFirst) {
            pageNum = 1
        }

        BaseRequestUtil.requestApiList(
            if (isFromDianzan()) {
                BaseRequestUtil.getHttpApi().dongtaiDianzanMsgList(pageNum, 10)
            } else {
                BaseRequestUtil.getHttpApi().dongtaiPinglunMsgList(pageNum, 10)
            }, mContext,
            this, object : HttpObserver<ArrayList<NotifyListInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<NotifyListInfoBean>>) {
                    // The common success handling gets the refresh layout before the data is
                    // applied.
                    BaseRequestUtil.nextInfoCommon(mContext, this@PinglunDianzanListFragment, mView?.findViewById(R.id.srl))
                    // When data is null, neither the list nor the unread counts are updated.
                    t.data?.let {
                        initViewData(isFirst, t.total, it)
                        //刷新未读数量
                        (parentFragment is PinglunDianzanTabFragment).let {
                            if (it) {
                                (parentFragment as PinglunDianzanTabFragment).requestUnreadNum()
                            }
                        }
                        EventBusUtil.post(DongtaiTabFragment.RefreshDongtaiUnreadNumEvent())
                    }
                }


                // Failures go to the shared error handler, which also receives the refresh layout.
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@PinglunDianzanListFragment, errorInfo, mView?.findViewById(R.id.srl))
                }
            })
    }


    /**
     * Example with total 25 and page size 10: page 1 gives 10 items, pageNum becomes 2 and
     * load-more stays on; page 2 brings the list to 20; page 3 gives 5 items, and since 25 >= 25
     * isLastPage turns true and load-more is disabled. An empty first page shows the no-data view
     * and also counts as the last page.
     */
    internal fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<NotifyListInfoBean>) {
        pageNum = pageNum + 1
        if (isFirst) {
            mList.clear()
        }
        // The start index is captured before addAll, so notifyItemRangeInserted covers exactly the
        // appended rows.
        val positionStart = mList.size
        mList.addAll(data)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(positionStart, data.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        isLastPage = mList.isEmpty() || mList.size >= total || data.isEmpty()
        mView?.findViewById<SmartRefreshLayout>(R.id.srl)?.setEnableLoadmore(!this.isLastPage)
    }

    private var mAdapter: BaseRecyclerAdapter<NotifyListInfoBean>? = null
    /**
     * This same instance is handed to the adapter, so it must be changed in place and then
     * notified, never reassigned.
     */
    private val mList: ArrayList<NotifyListInfoBean> = ArrayList()

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<NotifyListInfoBean>): BaseRecyclerAdapter<NotifyListInfoBean> {
        recyclerView.setPadding(0, 0, 0, 0)
        recyclerView.clipToPadding = false
        val adapter = object : BaseRecyclerAdapter<NotifyListInfoBean>(R.layout.faxian_item_pinglun_dianzan_list, list) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val view = holder.itemView
                    val data = list.get(position)

                    view.findViewById<CircleImageView>(R.id.header_icon_person).setCircleImageUrl(data.toUserHeadPortrait)
                    view.findViewById<TextViewApp>(R.id.name_person).text = data.toUserNickName
                    view.findViewById<TextViewApp>(R.id.sex_age_text_comment).text = data.toUserAge.toString()
                    // The age label is selected when toUserSex is 1 or 3, and left unselected for
                    // any other value.
                    view.findViewById<TextViewApp>(R.id.sex_age_text_comment).isSelected = data.toUserSex == 1 || data.toUserSex == 3

                    view.findViewById<TextViewApp>(R.id.time_text_comment_top).text = data.createTime.timToLong().toSumTime2()
                    // Every row in the dianzan mode shows the same fixed text instead of
                    // commentContent.
                    view.findViewById<TextViewApp>(R.id.content_text_comment).text =if (isFromDianzan()) "点赞了你的动态" else data.commentContent

                    // Video posts take their thumbnail list from postVideoUrl and other posts from
                    // postPictureUrl; only the first entry is shown, and the image is hidden when
                    // the list is empty.
                    val imageList: List<String> = AppUtil.getPhotoRealList(if (data.postIsVideo != 0) data.postVideoUrl else data.postPictureUrl)
                    if (imageList.isNotEmpty()) {
                        view.findViewById<ImageView>(R.id.content_image).visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.content_image).setImageURLRound(imageList[0], AppUtil.dp2px(8f))
                    } else {
                        view.findViewById<ImageView>(R.id.content_image).visibility = View.GONE
                    }

                }
            }

            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
        }.apply {
            this.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemLongClickListener(i: Int, holder: RecyclerView.ViewHolder) {
                    super.onItemLongClickListener(i, holder)
                }

                override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                    // Taps that AppUtil.isFastClick reports as too quick are dropped, so repeated
                    // taps do not open the detail screen several times.
                    if (AppUtil.isFastClick()) {//防止快速点击
                        return
                    }
                    val data = list.get(position)
                    DongtaiInfoActivity.newInstance(mContext, data.postId)
                }

            })
        }

        // Draws separators between rows, inset on both sides, with no line after the last row.
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_16)
                .setRightPadding(R.dimen.dp_16).setShowLastLine(false)
                .setColorResource(R.color.gray_e1)
                .build())

        val itemAnimator: RecyclerView.ItemAnimator? = recyclerView.itemAnimator
        // A zero change duration makes item-change updates redraw without the change animation.
        itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = LinearLayoutManager(mContext)?.apply {
            this.orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.adapter = adapter
        return adapter
    }
}

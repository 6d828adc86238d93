/*
 * Shows a paged, pull-to-refresh vertical feed of posts, and the entry type passed through
 * newInstance picks its source: a per-user list for the two user-info types, a followed list, or a
 * general list filtered by the parent tab's selected city. When isDelayLoad is set, layout setup
 * waits until the fragment is both created and visible to the user, and initRootLayout is guarded
 * so it runs once. Every load goes through requestData, whose observer returns results to
 * initViewData. initViewData advances the page counter, replaces or appends to mList (the list the
 * main adapter shares) and notifies the adapter. EventBus events reload the feed after a publish,
 * or start comment-count work for events tagged with this fragment's hashCode. Helpers used by the
 * item adapter build each post's photo grid and person row and handle delete confirmation.
 */
package angel.hzy.app.faxian

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.mine.UserInfoActivity

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

import kotlinx.android.synthetic.main.faxian_fragment_dongtai_list.view.*

import kotlin.jvm.internal.Ref
import kotlin.math.min

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DongtaiListFragment : BaseFragment() {


    /**
     * Entry-type values decide three things: which endpoint requestData calls, whether the publish
     * button shows, and whether the city filter is sent.
     */
    companion object {
        const val ENTRY_TYPE_FROM_USER_MINE = 3
        const val ENTRY_TYPE_FROM_USER_INFO = 2
        const val ENTRY_TYPE_GUANZHU = 1
        const val ENTRY_TYPE_TUIJIAN = 0
        const val REFRESH_COMMENT_NUM = "refreshCommentNum"

        /**
         * entryType 0表示从推荐tab进入，1表示从关注tab进入
         */
        fun newInstance(entryType: Int, userId: Int = 0, isDelayLoad: Boolean = true): DongtaiListFragment {
            // Values go into the arguments Bundle rather than fields so they survive fragment
            // recreation; onCreate reads them back under the same keys, and userId only matters
            // for the two user-info entry types.
            val fragment = DongtaiListFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("userId", userId)
            bundle.putBoolean("isDelayLoad", isDelayLoad)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Starts true but is overwritten from arguments in onCreate; the defaults here only remain if
     * the fragment was created without arguments.
     */
    private var isDelayLoad = true
    private var entryType: Int = 0
    internal var userId = 0
    /**
     * isShowTuijianPerson and isFromTuijian test the same entry type: the first gates the
     * recommended-people request after a refresh, the second gates sending the city filter.
     */
    internal val isShowTuijianPerson: Boolean
        get() = entryType == ENTRY_TYPE_TUIJIAN
    internal val isFromUserInfo: Boolean
        get() = entryType == ENTRY_TYPE_FROM_USER_INFO
    internal val isFromUserInfoMine: Boolean
        get() = entryType == ENTRY_TYPE_FROM_USER_MINE
    private val isFromGuanzhu: Boolean
        get() = entryType == ENTRY_TYPE_GUANZHU
    private val isFromTuijian: Boolean
        get() = entryType == ENTRY_TYPE_TUIJIAN
    private var isFirstResume = true
    /**
     * The same list instance is handed to the main adapter, so every mutation must be followed by
     * a notify call, as initViewData does.
     */
    internal val mList = ArrayList<DataInfoBean>()
    internal var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**
     * Supplies the refresh layout as this fragment's empty layout, the view that the base class's
     * showEmptyLoading and showEmptyNoDataView calls work against.
     */
    override fun getEmptyLayout(): View? {
        return getMView().srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // The keys are read back exactly as newInstance wrote them, so a fragment built
            // through newInstance always has all three set.
            isDelayLoad = arguments.getBoolean("isDelayLoad")
            entryType = arguments.getInt("entryType")
            userId = arguments.getInt("userId")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.faxian_fragment_dongtai_list
    }

    /**
     * 当启用懒加载功能即[isDelayLoad]为true后, [onCreateView]方法中不调用[initRootLayout]方法,
     * 改为在[setUserVisibleHint]中获取Fragment是否可见来控制[initRootLayout]方法的调用.
     * 没有开启懒加载即[isDelayLoad]为false,则在[onCreateView]后,默认调用[initRootLayout]方法初始化布局
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isDelayLoad) {//开启懒加载
            if (isUserVisible()) {
                initRootLayout()
            }
        } else {
            initRootLayout()
        }
        // In the lazy case the root is returned even when initRootLayout has not run yet;
        // setUserVisibleHint completes the setup once the fragment becomes visible.
        return getMView()
    }

    /**
     * 是否对用户可见
     * setUserVisibleHint()：该方法会在onCreateView 之前调用，所以第一次打开时，该方法先于onCreateView调用，fragment创建时会先调用此方法
     * 如果当前Fragment可见时，加载数据
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return//view还没有初始化时不处理(此时view为null)
        if (isUserVisible()) {
            // The isInitRoot check stops repeated visibility changes, such as swiping between
            // tabs, from initializing the layout a second time.
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun initView(mView: View) {
        // The third argument is false only for the two user-info entry types.
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, !isFromUserInfo && !isFromUserInfoMine)

        mAdapter = initMainRecyclerAdapter(mView.recycler_view, mList)
        mView.srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-down always reloads from page 1, while load-more continues from the page
                // number that initViewData already advanced.
                requestData(true)
            }
        })
        mView.srl.setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })
        // The publish button appears only on the feed tabs and is hidden on both user-info pages.
        if (isFromUserInfo || isFromUserInfoMine) {
            mView.fabu_img.visibility = View.GONE
        } else {
            mView.fabu_img.visibility = View.VISIBLE
        }
        mView.fabu_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isFastClick drops rapid repeated taps so a double tap does not open the publish
                // screen twice.
                if (AppUtil.isFastClick()) {
                    return
                }
                FabuPhotoVodActivity.newInstance(getMContext())
            }

        })
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) {
            return
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        // isFirstResume is cleared only once the root layout exists, so resumes before lazy
        // initialization leave it true.
        isFirstResume = false
    }

    override fun onDestroy() {
        super.onDestroy()

        if (!isInitRoot()) {
            return
        }
    }

    override fun initData() {
        // The full-page loading state is shown before the first page is requested; retry repeats
        // the same sequence.
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FabuPhotoVodActivity.PublishSucessEvent) {
        // Events are ignored until the root layout exists, because the views and adapter that
        // requestData's results would update are not yet built.
        if (!isInitRoot()) return
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        if (!isInitRoot()) return
        when (event.eventType) {
            // Events are matched on this fragment's hashCode string, the same tag handed to
            // DongtaiListFragmentMainAdapter. With several instances of this fragment alive, only the one whose
            // list sent the event reacts.
            hashCode().toString() -> {//当前fragment列表
                when (event.operateType) {
                    // Only operateType 3 is handled here. That work runs on a background executor
                    // through EventInfoRunnable, which receives this fragment and the event.
                    3 -> {//刷新评论数量
                        ExecutorObj.newExecutorService().execute(EventInfoRunnable(this, event))
                    }
                }
            }
        }
    }

    override fun refreshData() {
        if (!isInitRoot()) return
        requestData(true)
    }

    /**
     * 如果从推荐tab进入，那么把切换的城市作为参数传递，如果是从关注tab进入，那么城市选择传null
     */
    private fun requestGetCitySelect(): String? {
        // Only the recommended tab sends a city, and only when the parent is a DongtaiTabFragment;
        // every other case sends null.
        if (!isFromTuijian) {
            return null
        }
        val parentFragment = parentFragment
        if (parentFragment is DongtaiTabFragment) {
            return parentFragment.getCitySelect()
        }
        return null
    }

    /**
     * 设置选择信息并请求数据
     */
    override fun requestSearchData(isFirst: Boolean) {
        if (!isInitRoot()) return
        // An empty list gets the full-page loading state. A filled list gets a dialog only when
        // the fragment is visible, so hidden tabs refresh silently.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else {
            if (isUserVisible()) {
                getMContext().showDialogLoading(true)
            }
        }
        requestData(isFirst)
    }

    private fun requestData(isFirst: Boolean, pageSize: Int = 10) {
        // Without isFirst the current page is kept, and it was already incremented by the previous
        // success. For example, the first load requests page 1 and leaves 2, so the next load-more
        // requests page 2.
        if (isFirst) {
            setPageNum(1)
        }
        // The user-info types query by userId. The followed type queries the care list, whose city
        // is always null because it is not the recommended tab. Everything else queries the
        // general list with the city.
        BaseRequestUtil.requestApiList(if (isFromUserInfo || isFromUserInfoMine) {
            BaseRequestUtil.httpApi.shequListByUserId(userId, getPageNum(), pageSize)
        } else {
            if (isFromGuanzhu) {
                BaseRequestUtil.httpApi.shequListByCare(requestGetCitySelect(), getPageNum(), pageSize)
            } else {
                BaseRequestUtil.httpApi.shequList(requestGetCitySelect(), getPageNum(), pageSize)
            }
        }, getMContext(), this, DongtaiListFragmentRequestDataObserver(this, isFirst, getMContext()))
    }

    internal fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<DataInfoBean>) {
        // The page number advances on every delivered response, even an empty one; the last-page
        // check below then stops further loads.
        setPageNum(getPageNum() + 1)
        if (isFirst) {//刷新
            mList.clear()
        }
        // The old size is captured before addAll so it is the start index of the inserted range:
        // with 10 items and 10 new ones, positions 10 to 19 are announced.
        val lastPositionInList = mList.size
        mList.addAll(data)
        //更新列表
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
            if (isShowTuijianPerson) {//只有推荐列表才有推荐人列表
                requestTuijianUserList()
            }
        } else {
            mAdapter?.notifyItemRangeInserted(lastPositionInList, data.size)
        }
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        // Paging ends on an empty list, a reached total or an empty page. For example, with a
        // total of 25 and pages of 10, the third load brings the list to 25, so load-more is
        // disabled.
        setLastPage(mList.isEmpty() || mList.size >= total || data.isEmpty())
        //如果当前列表不为空并且当前列表小于总数且数据又不为空时，则还有下一页数据
        (getMView().srl).setEnableLoadmore(!isLastPage())
    }

    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean>? {
        val hMargin = AppUtil.dp2px(16f)//两边的间距
        val itemPadding = AppUtil.dp2px(8f)//间距
        val adapter = DongtaiListFragmentMainAdapter(this, list, itemPadding, hashCode().toString(),
                R.layout.faxian_item_dongtai_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // position indexes the shared list directly, which holds only while notify calls
                // keep the adapter in step with mList.
                val bean = list[position]
                DongtaiInfoActivity.newInstance(getMContext(), bean.postId)
            }

        })
        // Despite its name, this is a plain vertical linear layout.
        val gridLayoutManager = LinearLayoutManager(getMContext())
        gridLayoutManager.orientation = LinearLayoutManager.VERTICAL

        // Draws a divider of dimension dp_05 inset by dp_16 on both sides, with no line after the
        // last item.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(getMContext()).setSpan(R.dimen.dp_05).setLeftPadding(R.dimen.dp_16).setRightPadding(R.dimen.dp_16)
                .setShowLastLine(false)
                .setColorResource(R.color.gray_e1).build())
        (recyclerView.itemAnimator)?.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun requestSendChatContent(userId: Int, info: DataInfoBean, pos: Int) {
        // Builds a message with msgType "1" and fixed text for receiveUserId; SendChatObserver
        // receives the post and its position.
        val chatInfo = BaseRequestBody.DeleteChatInfo()
        chatInfo.receiveUserId = userId.toString()
        chatInfo.msgType = 1.toString()
        chatInfo.content = "❤←丘比特→，发现你俩今天很有缘，为你们牵线成功～～"
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(chatInfo), getMContext(), this,
                SendChatObserver(this, info, pos, getMContext())
        )
    }

    internal fun deleteTipDialog(info: DataInfoBean, position: Int) {
        // Deletion only happens after confirmation in the dialog, which is shown with the dialog
        // class name as its fragment tag.
        val fragment = AppTipDialogFragment.newInstance("确定删除动态吗？")
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info.postId, position)
            }
        })
        val supportFragmentManager = getMContext().supportFragmentManager
        fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(objectId: Int, pos: Int) {
        getMContext().showDialogLoading(true)
        val info = BaseRequestBody.FabuShequInfo()
        info.postId = objectId.toString()
        // The delete observer is given the post id rather than the list position.
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.deleteShequ(info), getMContext(), this, DongtaiListFragmentRequestDeleteObserver(this, objectId, getMContext()))
    }

    /**
     * Sizes a post's photo grid from the screen width. For example, with displayW 1080 and 3 px
     * per dp, the usable width is 1080 - 96 - 72 = 912, so each of three columns gets 304 px.
     */
    internal fun initMainPhotoRecyclerAdapter(recyclerView: RecyclerView, mimgList: ArrayList<String>, outInfo: DataInfoBean): BaseRecyclerAdapter<String>? {
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false
        val hMargin = AppUtil.dp2px(16f)//图片列表两边的间距
        val imgHMargin = AppUtil.dp2px(12f)//图片列表两边的间距
        recyclerView.setPadding(imgHMargin, 0, imgHMargin, 0)
        val recyclerWidth = AppUtil.displayW - hMargin * 2 - imgHMargin * 2//recyclerview本身的宽度
        // The Ref holders are shared mutable boxes: this method, the adapter and PhotoLoadRunnable
        // all see later changes to item size and to the adapter reference.
        val itemWidth = Ref.IntRef()
        val itemHeight = Ref.IntRef()
        val adapterRef = Ref.ObjectRef<PhotoRecyclerAdapter>()
        var recyclerCount = 3
        when {
            // A single photo uses one column, with width min(imgWidth, recyclerWidth) and height
            // 60% of recyclerWidth (547 px for 912). When imgWidth is 0, the width starts at 0 and
            // a background task works it out from the first photo.
            mimgList.size == 1 -> {
                recyclerCount = 1
                itemWidth.element = min(outInfo.imgWidth, recyclerWidth)
                itemHeight.element = (recyclerWidth * 0.6f).toInt()
                if (outInfo.imgWidth == 0) {
                    //线程池执行任务,从第一张照片获取照片比例,
                    ExecutorObj.newExecutorService().execute(PhotoLoadRunnable(this, outInfo, mimgList, itemWidth, recyclerWidth, itemHeight, adapterRef))
                }
            }
            // Two or four photos keep the one-third item width but use two columns, giving a 2x1
            // or 2x2 block; every other count fills three columns.
            mimgList.size == 4 || mimgList.size == 2 -> {
                //2张或4张时按三列的宽度显示为两列
                itemWidth.element = recyclerWidth / 3
                itemHeight.element = itemWidth.element
                recyclerCount = 2
            }
            else -> {
                itemWidth.element = recyclerWidth / 3
                itemHeight.element = itemWidth.element
            }
        }

        val itemPadding = StringUtil.dp2px(6f)//间距
        val adapter = PhotoRecyclerAdapter(this, mimgList, itemWidth, itemHeight, outInfo, itemPadding,
                R.layout.faxian_item_dongtai_photo, mimgList)
        // The adapter is stored in adapterRef right after it is built, so PhotoLoadRunnable, which
        // was started earlier, can reach it once it has a size.
        adapterRef.element = adapter
        adapter.setOnItemClickListener(PhotoItemClickListener())
        val gridLayoutManager = GridLayoutManager(getMContext(), recyclerCount)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        (recyclerView.itemAnimator)?.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }


    /**
     * Builds a horizontal row of people with 8 dp side padding, in which a tap opens the user page
     * for that person's userId.
     */
    internal fun initMainPersonRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>, outInfo: DataInfoBean): BaseRecyclerAdapter<PersonInfoBean>? {
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false
        val imgHMargin = AppUtil.dp2px(8f)//图片列表两边的间距
        recyclerView.setPadding(imgHMargin, 0, imgHMargin, 0)
        val adapter = DongtaiPersonAdapter(
                list,
                R.layout.faxian_item_tuijian_person_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[position]
                UserInfoActivity.newInstance(getMContext(), bean.userId)
            }
        })
        val gridLayoutManager = LinearLayoutManager(getMContext())
        gridLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        (recyclerView.itemAnimator)?.changeDuration = 0
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        return adapter
    }

    private fun requestTuijianUserList() {

    }
}

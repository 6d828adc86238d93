/*
 * Shows the voice chat rooms in a paged two-column grid fetched from the server, with
 * pull-to-refresh, load-more, keyword search and a button that opens room creation. requestData
 * asks the server for one page of 10 rooms, filtered by the current keyword. On success,
 * initViewData either replaces mList or appends to it, notifies the adapter, and updates the
 * last-page and load-more state. The page number lives in the base class: it is reset to 1 for a
 * first load and advanced after each successful response. The root layout is built only once the
 * fragment is visible, from either onCreateView or setUserVisibleHint.
 */
package angel.hzy.app.chatroom

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlinx.android.synthetic.main.chatroom_fragment_chatroom_list.view.*
import kotlinx.android.synthetic.main.chatroom_item_room_list.view.*

/**语音房 房间列表*/
class ChatRoomListFragment : BaseFragment() {

    // Built in initView over mList; the safe calls skip notifications until then.
    private var mAdapter: BaseRecyclerAdapter<DataInfoBean>? = null

    /**是否首次 onResume*/
    private var isFirstResume = true
    // The same instance is handed to the adapter, so it is mutated in place to keep positions and
    // notifications in step.
    private val mList = ArrayList<DataInfoBean>()

    //进入分类型
    private var entryType = 0

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the value that newInstance stores; Bundle.getInt gives 0 when the key is absent.
        arguments?.apply {
            entryType = getInt("entryType")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        if (mView.srl.isEnableRefresh) {
            mView.recycler_view.smoothScrollToPosition(0)
            // The drag rate is lowered to 1 only for this programmatic refresh, then restored to
            // 2.5 for manual pulls.
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        // The root layout is built the first time the fragment becomes visible after its view
        // exists.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.chatroom_fragment_chatroom_list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is not yet visible, setUserVisibleHint builds the root layout later
        // instead.
        if (isUserVisible()) initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, true)
        mAdapter = mView.recycler_view.initMainRecyclerAdapter(mList)

        mView.srl.setOnRefreshListener {
            requestData()
        }
        mView.srl.setOnLoadmoreListener {
            // Passing false keeps the page number, so the results are appended rather than
            // replacing the list.
            requestData(false)
        }
        mView.create_fangjian_img.setOnClickListener {
            // Ignores rapid repeated taps.
            if (AppUtil.isFastClick()) return@setOnClickListener
            CreateChatRoomActivity.newInstance(mContext)
        }
    }

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        isFirstResume = false
    }

    override fun retry() {
        // Reloads only when isNoLoginToLogin returns true on the context.
        if (mContext.isNoLoginToLogin()) {
            showEmptyLoading()
            requestData()
        }
    }
    override fun requestSearchData(isFirst: Boolean) {
        if(!isInitRoot()) return
        // Shows the full-page loading state when nothing is shown yet; with existing content it
        // shows a dialog, and only if the fragment is visible.
        if (mList.isEmpty()) {
            showEmptyLoading()
        } else{
            if(isUserVisible())mContext.showDialogLoading(true)
        }
        requestData(isFirst)
    }

    fun requestData(isFirst:Boolean = true) {
        if (isFirst) {
            // Starting from page 1 makes initViewData clear the list and replace it.
            setPageNum(1)
        }
        // An empty keyword is sent as null; the page size is fixed at 10.
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().roomList(if (getKeyWord().isEmpty()) null else getKeyWord(), getPageNum(), 10),
            mContext,
            this,
            object : HttpObserver<ArrayList<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomListFragment, mView.srl)
                    // A null data payload leaves the list and the paging unchanged.
                    t.data?.let {
                        initViewData(isFirst,t.total, it)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomListFragment, errorInfo, mView.srl)
                }
            }
        )
    }

    fun initViewData(isFirst:Boolean,total:Int, data: ArrayList<DataInfoBean>) {
        // Advanced after every successful response, even an empty one; a first load requests page
        // 1 and then sets page 2 for the next load-more.
        setPageNum(getPageNum() + 1)
        if(isFirst){
            mList.clear()
        }
        // Captured before addAll so the inserted range starts at the old end; with 10 items plus
        // 10 more this notifies range (10, 10).
        val lastPosition = mList.size
        mList.addAll(data)

        if(isFirst){
        mAdapter?.notifyDataSetChanged()
        }else {
            mAdapter?.notifyItemRangeInserted(lastPosition, data.size)
        }
        if(mList.isEmpty()){
            showEmptyNoDataView()
        }
        // With total 25, pages of 10, 10 and 5 leave the size at 25 >= 25, which marks the last
        // page and disables load-more.
        setLastPage( mList.isEmpty() || mList.size >= total || data.isNullOrEmpty())
        mView.srl.setEnableLoadmore(!isLastPage())
    }

    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<DataInfoBean>): BaseRecyclerAdapter<DataInfoBean> {
        // Padding is applied only on the top and left; with clipping off, items scroll through the
        // padded area.
        clipToPadding = false
        val padding = AppUtil.dp2px(8f)
        val roundRadius = AppUtil.dp2px(8f)
        setPadding(padding, padding, 0, 0)
        val adapter = object :
            BaseRecyclerAdapter<DataInfoBean>(R.layout.chatroom_item_room_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.apply {
                        // Reads from the list parameter, which is the same instance as mList.
                        val mData = list[position]
                        content_image.setImageURLRound(mData.avatarUrl, roundRadius)
                        name_text.text = mData.name
                        content_text.text = mData.noticeText
                        //暂时隐藏房间最后消息内容
                        content_text.visibility = View.GONE
                    }
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) return
                val mData = list[position]
                // 已在其他语音房中时拦截进入
                val chatRoomInfo = FloatUtil.chatRoomInfo
                // Entry is allowed when no floating room is recorded or it is this same room;
                // otherwise only a toast is shown.
                if (chatRoomInfo == null || chatRoomInfo.chatRoomDetails.chatRoomId == mData.chatRoomId) {
                    ChatRoomActivity.newInstance(mContext, mData.chatRoomId)
                } else {
                    (mContext as Activity).showToast("你已经进入其他语音房了")
                }
            }

        })
        setLayoutManager(GridLayoutManager(mContext,2).apply {
            orientation=GridLayoutManager.VERTICAL
        })
        // A zero change duration means item updates are not cross-faded.
        itemAnimator?.changeDuration = 0
        this.adapter = adapter
        return adapter
    }

    companion object {
        //聊天室列表
        const val ENTRY_TYPE_CHAT_ROOM_LIST = 0
        /**
         * Stores entryType under the key "entryType", which onCreate reads back.
         */
        fun newInstance(entryType: Int): ChatRoomListFragment {
            val frg = ChatRoomListFragment()  // Bundle保存所需数据
            val bundle = Bundle();
            bundle.putInt("entryType", entryType);
            frg.arguments = bundle
            return frg
        }
    }
}

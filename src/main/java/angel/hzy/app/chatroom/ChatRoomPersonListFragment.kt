/*
 * Shows a paged list of a chat room's members in a pull-to-refresh RecyclerView, fetching ten
 * users per page from userListByRoomId for the room id passed in the arguments. newInstance packs
 * the arguments and onCreate unpacks them. Root layout setup waits until the fragment is visible,
 * from either setUserVisibleHint or onCreateView. initView wires refresh and load-more to
 * requestData, and initData starts the first load. Every successful response goes through
 * initViewData, which updates the parent's count text, pageNum, the shared mList behind the
 * adapter and whether more pages can load. Tapping a row opens that user's profile.
 */
package angel.hzy.app.chatroom

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL

import kotlinx.android.synthetic.main.chatroom_item_person_list.view.*
import kotlinx.android.synthetic.main.common_fragment_recycler_srl.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomPersonListFragment : BaseFragment() {

    /**
     * Room id sent to userListByRoomId on every page request.
     */
    private var objectId = 0

    private var ownerId = 0

    private var isOwner = 0

    private var isAdmin = 0

    private var entryType = 0

    private var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    private val mList = ArrayList<PersonInfoBean>()

    companion object {
        // Keys written here must match the ones read in onCreate; any omitted parameter is stored
        // as 0.
        fun newInstance(objectId: Int, entryType: Int = 0, isOwner: Int = 0, isAdmin: Int = 0, ownerId: Int = 0): ChatRoomPersonListFragment {
            val fragment = ChatRoomPersonListFragment()
            val bundle = Bundle()
            bundle.putInt("objectId", objectId)
            bundle.putInt("entryType", entryType)
            bundle.putInt("isOwner", isOwner)
            bundle.putInt("ownerId", ownerId)
            bundle.putInt("isAdmin", isAdmin)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its default 0, so requests go out for room id 0.
        arguments?.run {
            objectId = getInt("objectId")
            ownerId = getInt("ownerId")
            isOwner = getInt("isOwner")
            isAdmin = getInt("isAdmin")
            entryType = getInt("entryType")
        }
    }

    private var chatRoomInfo: DataInfoBean? = null

    /**
     * Sticky delivery means the subscriber also gets the latest event posted before it registered,
     * which fills chatRoomInfo.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UserInfoDialogFragment.ChatRoomInfoEvent) {
        chatRoomInfo = event.chatRoomInfo
    }

    override fun onStart() {
        super.onStart()
        // Clearing every sticky event on start means a later registration of any subscriber no
        // longer receives the stored events.
        EventBusUtil.removeAllSticky()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) return
        // Scrolls to the top and triggers refresh immediately, with the header drag rate lowered
        // to 1 only while autoRefresh starts and then restored to 2.5 for manual pulls.
        if (mView.srl.isEnableRefresh) {
            mView.recycler_view.smoothScrollToPosition(0)
            mView.srl.setHeaderMaxDragRate(1f)
            mView.srl.autoRefresh(0)
            mView.srl.setHeaderMaxDragRate(2.5f)
        }
    }

    override fun getEmptyLayout(): View {
        return mView.srl
    }

    private var isFirstResume = true


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before the view exists is ignored; onCreateView handles the case
        // where the fragment is already visible at creation.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.srl, mView.recycler_view, true)
        mAdapter = mView.recycler_view.initMainRecyclerAdapter(mList)
        // A pull resets to page one and a load-more requests the next page held in pageNum.
        mView.srl.setOnRefreshListener {
            requestData(true)
        }
        mView.srl.setOnLoadmoreListener {
            requestData(false)
        }
    }

    override fun initData() {
        // Shows the loading state first so the empty layout covers the list until the first
        // response arrives.
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) return
        isFirstResume = false
    }

    override fun retry() {
        // Reloads page one only when isNoLoginToLogin returns true for the current context.
        if (isNoLoginToLogin(mContext)) {
            showEmptyLoading()
            requestData(true)
        }
    }

    //查询聊天室人员列表
    fun requestData(isFirst: Boolean = true) {
        // pageNum resets to 1 only for a refresh; otherwise it keeps the value advanced by the
        // previous successful response.
        if (isFirst) pageNum = 1
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().userListByRoomId(objectId, 0, pageNum, 10), mContext,
                this@ChatRoomPersonListFragment, object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
            override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                // The shared success handling runs before the data is checked, so a response with
                // null data changes nothing in the list.
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomPersonListFragment, mView.srl)
                t.data?.run {
                    initViewData(isFirst, t.total, this)
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomPersonListFragment, errorInfo, mView.srl)
            }
        })
    }


    /**
     * Example with total 25: the first page of 10 sets pageNum to 2 and keeps load-more on, and a
     * third page of 5 brings mList to 25 >= 25, which disables load-more. An empty page also ends
     * paging even when total is higher.
     */
    internal fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<PersonInfoBean>) {
        when (val parent = parentFragment) {
            is ChatRoomPersonListDialogFragment -> {
                parent.setTitleTipText(total)
            }
            is PaihangbangTabChatRoomFragment -> {
                parent.setTitleTipText(total)
            }
        }
        // The page counter advances after every successful response, including an empty one.
        pageNum++
        if (isFirst) {
            mList.clear()
        }
        // The old size is captured before addAll so the range insert notification starts at the
        // first new row.
        val begin = mList.size
        mList.addAll(data)
        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(begin, data.size)
        }
        // When mList is empty after the update, the no-data view is shown.
        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }
        //是否最后一页数据
        isLastPage = mList.isEmpty() || mList.size >= total || data.isEmpty()
        mView.srl.setEnableLoadmore(!isLastPage)
    }


    /**
     * The adapter is built over the same list object as mList, so rows appear once initViewData
     * sends its notify calls.
     */
    private fun RecyclerView.initMainRecyclerAdapter(list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        this.clipToPadding = false
        this.setPadding(0, AppUtil.dp2px(8f), 0, AppUtil.dp2px(8f))
        val adapterNew = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.chatroom_item_person_list, list) {


            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }


            //子view View被添加到RecyclerView时回调.可见但未必获得了焦点
            //在viewHolder被复用时 也会走这个view是否添加入window的方法
            override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        // adapterPosition can be -1 when the holder is no longer bound, so the
                        // range check keeps list access in bounds.
                        val position = holder.adapterPosition
                        LogUtil.show("holder.adapterPosition:$position", "onViewAttachedToWindow")
                        if (position >= 0 && position < list.size) {
                            val bean = list[position]
                            if (bean.avatarFrameInfo != null) {
                                header_icon_img_txk_person.visibility = View.VISIBLE
                                ModuleUtil.loadGiftAnimation(mContext as Activity, bean.avatarFrameInfo!!.gifUrl, "", header_icon_img_txk_person)
                            } else {
                                // The animation is stopped before hiding, so a recycled view does
                                // not keep showing the previous user's frame.
                                header_icon_img_txk_person.stopAnimation(true)
                                header_icon_img_txk_person.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    holder.itemView.run {
                        // Each field is set on every bind, because recycled row views keep values
                        // from earlier rows.
                        val bean = list[position]

                        image_view.setCircleImageUrl(bean.headIcon)
                        if (bean.avatarFrameInfo != null) {
                            header_icon_img_txk_person.visibility = View.VISIBLE
                            ModuleUtil.loadGiftAnimation(mContext as Activity, bean.avatarFrameInfo!!.gifUrl, "", header_icon_img_txk_person)
                        } else {
                            header_icon_img_txk_person.stopAnimation(true)
                            header_icon_img_txk_person.visibility = View.INVISIBLE
                        }

                        // The badge is shown only when currentIcoUrl is non-null and non-empty.
                        juewei_tip_img.visibility = if (bean.currentIcoUrl?.isNotEmpty() == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }

                        juewei_tip_img.setImageURL(bean.currentIcoUrl)

                        name_text.text = bean.nickname
                        // Without a colour setting the name is set back to white, so a recycled
                        // row does not keep another user's nickname colour.
                        if (bean.useInColorNickName!=null){
                            AppUtil.setNichengYanse(mContext as Context,bean.useInColorNickName!!.colorValue,name_text,R.color.white)
                        }else{
                            name_text.setTextColor(resources.getColor(R.color.white))
                        }


                        // The owner label stays hidden on every row, while the admin label shows
                        // when subjoinParameter.isAdmin is non-zero.
                        fangzhu_tip_text.visibility = View.GONE
                        guanliyuan_tip_text_room.visibility = if(bean.subjoinParameter!!.isAdmin != 0){
                            View.VISIBLE
                        }else{
                            View.GONE
                        }

                        // The selected state is true when sex is 1 or 3 and false for any other
                        // value.
                        sex_age_text.isSelected = bean.sex == 1 || bean.sex == 3
                        sex_age_text.text = "${bean.age}"
                    }
                }
            }

        }
        adapterNew.onItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Clicks that come too soon after the previous one are dropped.
                if (AppUtil.isFastClick()) return
                val bean = list[position]

                UserInfoActivity.newInstance(mContext!!,bean.userId)
            }

            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }
        }
        layoutManager = LinearLayoutManager(mContext).apply { orientation = LinearLayoutManager.VERTICAL }
        // A zero change duration makes change notifications redraw rows without a cross-fade.
        itemAnimator?.changeDuration = 0
        adapter = adapterNew
        return adapterNew
    }


}

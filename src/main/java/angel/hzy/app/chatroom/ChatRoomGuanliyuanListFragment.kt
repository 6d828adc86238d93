/*
 * Shows one chat room's users, as returned by userListByRoomId for the room id, in a paged list
 * with pull-to-refresh and load-more, and gives each row a delete action that asks for
 * confirmation and then calls removeGuanliyuan. The root layout is built lazily: onCreateView and
 * setUserVisibleHint call initRootLayout only while the fragment is visible to the user.
 * requestData and initViewData share pageNum, isLastPage and mList, and the adapter reads mList by
 * position. After a deletion succeeds, the row is removed by user id, the whole list is redrawn
 * after a short delay, and an event is posted so that other chat-room user info can refresh.
 */
package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.util.isNoLoginToLogin

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil.errorInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.httpApi
import hzy.app.networklibrary.base.BaseRequestUtil.nextInfoCommon
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiEntity
import hzy.app.networklibrary.base.BaseRequestUtil.requestApiList
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil.dp2px
import hzy.app.networklibrary.util.AppUtil.isFastClick
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class ChatRoomGuanliyuanListFragment : BaseFragment() {


    companion object {

        /**
         * Puts the room id and entryType into the arguments Bundle so they outlive fragment
         * re-creation; onCreate reads both back into fields.
         */
        fun newInstance(objectId: Int, entryType: Int = 0): ChatRoomGuanliyuanListFragment {
            val args = Bundle()
            args.putInt("objectId", objectId)
            args.putInt("entryType", entryType)
            val fragment = ChatRoomGuanliyuanListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.srl)
    }


    private var objectId: Int = 0
    private var isFirstResume= true
    private var entryType = 0

    /**
     * This is the same list instance the adapter binds from, so every change to it must be
     * followed by the matching notify call on mAdapter.
     */
    val mList = ArrayList<PersonInfoBean>()
    var mAdapter: BaseRecyclerAdapter<PersonInfoBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            objectId = getInt("objectId")
            entryType = getInt("entryType")
        }

    }



    /**
     * Does nothing before the root is built or while refresh is disabled. Otherwise it scrolls to
     * the top, lowers the header drag rate to 1 for the immediate auto refresh, and then restores
     * it to 2.5.
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        if (mView.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * The isInitView check drops a visibility hint that arrives before the base view exists; in
     * that case onCreateView builds the root itself if the fragment is already visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        super.onCreateView(inflater, container, savedInstanceState)

        if (isUserVisible()) {
            initRootLayout()
        }

        return mView
    }


    override fun initView(mView: View) {

        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<RecyclerView>(R.id.recycler_view), true)

        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)

        // Pull-down reloads from page 1 and replaces the list, while load-more appends the page
        // that pageNum currently points to.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(
                object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        requestData(true)

                    }
                }
        )
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(
                object : OnLoadmoreListener {
                    override fun onLoadmore(refreshLayout: RefreshLayout) {
                        requestData(false)

                    }
                }
        )

    }

    override fun initData() {
        // The loading state is shown before the first request, so the empty area is not blank
        // while the first page is fetched.
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        isFirstResume=false

    }

    /**
     * Reloads only when isNoLoginToLogin returns true; otherwise the list is left as it is.
     */
    override fun retry() {

        if (mContext.isNoLoginToLogin()) {
            showEmptyLoading()
            requestData(true)
        }
    }


    /**
     * A first load resets pageNum to 1, and each call asks for a page of 10 rows. pageNum only
     * advances inside initViewData, so a failed or null-data response leaves it unchanged and the
     * same page is requested again next time.
     */
    public fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        requestApiList(httpApi.userListByRoomId(objectId,1,pageNum, 10), mContext, this,
                object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                    override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                        nextInfoCommon(mContext, this@ChatRoomGuanliyuanListFragment, mView.findViewById<SmartRefreshLayout>(R.id.srl))

                        // A response with null data appends nothing and does not update the paging
                        // state.
                        t.data?.let { initViewData(isFirst, t.total, it) }
                    }

                    override fun error(errorInfo: String?) {
                        errorInfoCommon(mContext, this@ChatRoomGuanliyuanListFragment, errorInfo, mView.findViewById<SmartRefreshLayout>(R.id.srl))
                    }
                })
    }

    /**列表数据 */

    internal fun initViewData(isFirst: Boolean, total: Int, data: ArrayList<PersonInfoBean>) {

        // Advances after each page that arrives. For example, a first load requests page 1, leaves
        // pageNum at 2, and the next load-more asks for page 2.
        pageNum++

        if (isFirst) {
            mList.clear()
        }

        // The old size is taken before addAll so the insert notification starts at the previous
        // end: with 10 rows and 4 new ones, positions 10 to 13 are inserted.
        val size = mList.size
        mList.addAll(data)

        if (isFirst) {
            mAdapter?.notifyDataSetChanged()
        } else {
            mAdapter?.notifyItemRangeInserted(size, data.size)
        }


        if (mList.isEmpty()) {
            showEmptyNoDataView()
        }

        //设置是否是最后的页数
        isLastPage = mList.isEmpty() || mList.size >= total || data.isEmpty()

        // Load-more is turned off on the last page, meaning the list is empty, has reached total,
        // or the page just received was empty. For example, with a total of 23, the third page
        // brings the list to 23 rows and stops paging. The empty-page check also ends paging if
        // total is larger than the rows the server actually returns.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
    }

    /***创建适配器 */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, dataList: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {

        // With clipToPadding off, the 8dp top and bottom padding is only spacing at the list ends,
        // and rows still scroll through it.
        recyclerView.clipToPadding = false
        val dp_8 = dp2px(8f)
        recyclerView.setPadding(0, dp_8, 0, dp_8)

        val mAdapter = object : BaseRecyclerAdapter<PersonInfoBean>(R.layout.chatroom_item_guanliyuan_person_list, dataList) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val it = holder.itemView
                    val bean = dataList[position]


                    // The tip layout is shown while its text is hidden, so the delete control
                    // inside it stays reachable.
                    it.findViewById<LinearLayout>(R.id.yonghu_tip_layout).visibility = View.VISIBLE
                    it.findViewById<TextViewApp>(R.id.yonghu_tip_text).visibility = View.GONE




                    it.findViewById<CircleImageView>(R.id.header_icon_img_person).setCircleImageUrl(bean.headIcon)

                    it.findViewById<TextViewApp>(R.id.name_text).text = bean.nickname
                    it.findViewById<TextViewApp>(R.id.sex_age_text).text = bean.age.toString()
                    // The selected state is set for sex values 1 and 3 and cleared for every other
                    // value.
                    it.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = bean.sex == 1 || bean.sex == 3
                    it.findViewById<TextViewApp>(R.id.yonghu_id_text).text = "ID：" + bean.recodeCode.toString()
                    // The ID text is set even when recodeCode is missing, but the row is hidden
                    // when it is null or empty.
                    it.findViewById<TextViewApp>(R.id.yonghu_id_text).visibility = if (!bean.recodeCode.isNullOrEmpty()) View.VISIBLE else View.GONE

                    // Passes the position captured at bind time; requestDeleteData finds the row
                    // by user id instead, so a stale position does not remove the wrong row.
                    it.findViewById<TextViewApp>(R.id.shanchu_tip_text).setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View) {
                            if (isFastClick()){
                                return
                            }
                            deleteTipDialog(bean,position)
                        }

                    })

                }
            }
        }
        // Opens the profile of the tapped row's user; rapid repeat taps are ignored.
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

                if (isFastClick()) {
                    return
                }
                val bean = dataList[position]
                UserInfoActivity.newInstance(mContext, bean.userId)
            }
        })
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        (recyclerView.itemAnimator)?.apply {
            this.changeDuration = 0
        }

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }






    /**
     * This layout supplies the srl and recycler_view ids that every lookup in this class depends
     * on.
     */
    override fun getLayoutId(): Int {
        return R.layout.common_fragment_recycler_srl

    }


    /**删除管理员提示 */
    internal fun deleteTipDialog(info: PersonInfoBean,position: Int) {
        // Only the confirm callback starts the deletion; closing the dialog any other way changes
        // nothing.
        val dialog = AppTipDialogFragment.newInstance("确定删除管理员吗?")
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestDeleteData(info,position)
                    }
                }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    override fun onDestroy() {
        super.onDestroy()
        // ExecutorObj also schedules the delayed redraw in requestDeleteData.
        ExecutorObj.destroy()
    }

    /**
     * Shows a loading dialog, then sends the room id and the target user id, both as strings.
     */
    private fun requestDeleteData(info: PersonInfoBean,position: Int) {
        mContext.showDialogLoading(true)
        val param = BaseRequestBody.ChatRoomInfo()
        param.chatRoomId = objectId.toString()
        param.toUserId=info.userId.toString()

        requestApiEntity(httpApi.removeGuanliyuan(param), mContext, this, object : HttpObserver<JPushBean>(mContext) {
            override fun next(t: BaseResponse<JPushBean>) {
                nextInfoCommon(mContext, this@ChatRoomGuanliyuanListFragment, null, 1)
                // The row is looked up by user id now, since the bind-time position can be stale
                // after other removals or a refresh.
                val index = mList.indexOfFirst { it.userId == info.userId }
                // An index of -1 means the row is already gone, for example after a refresh, so
                // nothing is removed and no notification is sent.
                if (index >= 0) {
                    mList.removeAt(index)
                    mAdapter?.notifyItemRemoved(index)
                }
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }

                // Half a second later the full redraw rebinds every row, so the position each
                // delete listener captured matches the shortened list again.
                ExecutorObj.delayInvoke(mContext, 500L, object : ExecutorObj.DelayCallBack {
                    override fun callBack() {
                        mAdapter?.notifyDataSetChanged()
                    }
                })

                EventBusUtil.post(UserInfoDialogFragment.RefreshChatRoomUserInfoEvent())

            }

            // On failure the list is left unchanged, so the row stays until a later deletion
            // succeeds.
            override fun error(errorInfo: String?) {

                errorInfoCommon(mContext, this@ChatRoomGuanliyuanListFragment, errorInfo, null, 1)
            }
        })
    }


}

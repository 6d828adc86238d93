package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDef
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import com.tencent.trtc.TRTCCloudDef
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil

/**
 * Chat room fragment with an auto-scrolling comment list. Its voice room delegate callbacks only
 * write log entries under one tag.
 */
class ChatRoomFragment : BaseFragment(), TRTCVoiceRoomDelegate {

    private var entryType = 0

    /** 対象id */
    var objectId = 0

    /** 当前成员是否管理员 */
    var isAdmin = 0

    /** 当前成员是否房主 */
    var isOwner = 0

    /** 房主id */
    var ownerId = 0

    var chatRoomInfo: DataInfoBean? = null

    //评论是否滚动到底部的延迟时间
    private val requestScrollDelayDuration: Long

    //评论是否滚动到底部的轮询间隔时间
    private val requestScrollDuration: Long

    private var timerUtilScroll: TimerUtil? = null

    //聊天评论列表
    private val mListComment = arrayListOf<JPushBean>()

    private var mAdapterComment: BaseRecyclerAdapter<JPushBean>? = null

    companion object {
        fun newInstance(
            objectId: Int, entryType: Int,
        ) = ChatRoomFragment().apply {
            // The arguments are stored under the keys "entryType" and "objectId", so the side that
            // reads them must use these same keys.
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            arguments = bundle
        }
    }

    override fun getLayoutId() = R.layout.chatroom_fragment_chatroom_info

    private fun initMainPersonRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>,
    ): BaseRecyclerAdapter<PersonInfoBean> {
        val adapter = object :
            BaseRecyclerAdapter<PersonInfoBean>(
                R.layout.chatroom_item_guanzhong_top_person_list, list
            ) {
            override fun onBindView(
                holder: RecyclerView.ViewHolder?,
                headView: View,
                position: Int,
                item: PersonInfoBean,
                payloads: MutableList<Any>?,
            ) {
                // Each row's view carries its bound item as its tag.
                headView.tag = list[position]
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int, holder: RecyclerView.ViewHolder
            ) {
                // Any tap on a row opens the same member list dialog, and rapid repeat taps are
                // dropped. The online count falls back to 0 while chatRoomInfo or its details are
                // null.
                if (AppUtil.isFastClick()) return
                val item = list[position]
                ChatRoomPersonListDialogFragment.newInstance(
                    objectId, 0,
                    isOwner, isAdmin, ownerId, chatRoomInfo, chatRoomInfo?.chatRoomDetails?.onlineUserCount ?: 0
                ).show(mContext.supportFragmentManager, ChatRoomPersonListDialogFragment::class.java.name)
            }
        })
        val manager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        // With no change animation, refreshing the list does not cross-fade its rows.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.apply {
            layoutManager = manager
            this.adapter = adapter
        }
        return adapter
    }

    /**
     * 刷新弹幕
     */
    private fun notifyCommentData() {
        mAdapterComment?.notifyDataSetChanged()
        // The restart is posted so it runs after the RecyclerView has laid out the new items;
        // otherwise the first tick could see the old bottom. Cancelling first keeps a single
        // polling timer running. mView must already exist here, or the !! throws.
        mView!!.findViewById<RecyclerView>(R.id.recycler_view_comment).post {
            cancelTimer()
            startTimer()
        }
    }

    //开始滚动弹幕到最底部轮询
    private fun startTimer() {
        // timerUtilScroll is null until initTimer runs, so before that this and cancelTimer do
        // nothing.
        timerUtilScroll?.startTimer(
            mContext, requestScrollDelayDuration, requestScrollDuration
        )
    }

    //结束滚动弹幕到最底部轮询
    private fun cancelTimer() {
        timerUtilScroll?.cancelTime()
    }

    private var isTouch = false

    //RecyclerView是否到达最底部
    private fun isSlideBot(recyclerView: RecyclerView): Boolean {
        // A positive direction means downward, so false from canScrollVertically(1) means the list
        // is already at its bottom.
        return !recyclerView.canScrollVertically(1)
    }

    //RecyclerView是否到达最顶部
    private fun isSlideTop(recyclerView: RecyclerView): Boolean {
        // A negative direction means upward, so false here means the list is at its top.
        return !recyclerView.canScrollVertically(-1)
    }

    //弹幕滚动到最底部的轮询
    private fun initTimer(recyclerView: RecyclerView) {
        // isTouch pauses auto-scroll. The scroll-state listener and both touch callbacks below set
        // it, and an idle scroll state is what resets it after a fling.
        isTouch = false
        timerUtilScroll = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                // Each tick nudges the list down 2 px until it reaches the bottom, so new comments
                // glide in rather than jump. It does nothing while the list is empty or while the
                // user is touching or flinging it.
                if (mListComment.isNotEmpty() && !isSlideBot(recyclerView) && !isTouch) {
                    recyclerView.scrollBy(0, 2)//下滑多少距离,如果小于0就是上滑
                }
            }

        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                LogUtil.show("onScrollStateChanged:$state", "RecyclerView触摸")
                when (state) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        isTouch = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        isTouch = true
                    }
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        isTouch = false
                    }
                }
            }
        })
        var downY = 0f
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                LogUtil.show(
                    "onTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}",
                    "RecyclerView触摸"
                )
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // This keeps an enclosing scrolling parent from taking vertical drags
                        // meant for the comment list. It is released on up or cancel.
                        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                        isTouch = true
                    }
                    MotionEvent.ACTION_UP -> {
                        recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        isTouch = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        isTouch = true
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                LogUtil.show(
                    "onInterceptTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}",
                    "RecyclerView触摸"
                )
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isTouch = true
                        downY = e.rawY
                        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_UP -> {
                        isTouch = false
                        recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        isTouch = true
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Returning false leaves scrolling to the RecyclerView itself. This listener only
                // watches the gesture to update isTouch and the parent's intercept flag.
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                LogUtil.show("onRequestDisallowInterceptTouchEvent", "RecyclerView触摸")
            }
        })
        recyclerView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.performClick()
                }
            }
            // Returning false after performClick lets the RecyclerView still receive and handle
            // the event.
            return@setOnTouchListener false
        }
    }

    /**
     * 获取RecyclerView
     * 评论列表
     */
    private fun initMainCommentRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<JPushBean>
    ): BaseRecyclerAdapter<JPushBean> {
        val gapWidthY = AppUtil.dp2px(12f)
        val gapWidthX = AppUtil.dp2px(10f)
        val gapWidthYList = AppUtil.dp2px(4f)
        val nameW = AppUtil.getDisplayW() - AppUtil.dp2px(12f) - AppUtil.dp2px(36f)
        val textW = AppUtil.getDisplayW() - AppUtil.dp2px(12f)
        val adapterComment = object :
            BaseRecyclerAdapter<JPushBean>(
                R.layout.chatroom_item_room_comment_list, list
            ) {
            override fun onBindView(
                holder: RecyclerView.ViewHolder?,
                headView: View,
                position: Int,
                item: JPushBean,
                payloads: MutableList<Any>?,
            ) {
                // The first item gets 12 dp above it and the others 4 dp, giving 4 dp gaps between
                // comments. The last item also gets 12 dp below it, so a single comment gets 12 dp
                // on both sides.
                val top = if (position == 0) gapWidthY else gapWidthYList
                val bottom = if (position == list.size - 1) gapWidthY else 0
                headView.setPadding(gapWidthX, top, gapWidthX, bottom)
            }
        }
        adapterComment.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        val manager = LinearLayoutManager(mContext).apply {
            // Short comment lists sit against the bottom edge, where new messages appear, instead
            // of at the top.
            stackFromEnd = true
            orientation = LinearLayoutManager.VERTICAL
        }
        // With no change animation, frequent notifyDataSetChanged calls do not cross-fade the
        // rows.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.apply {
            layoutManager = manager
            adapter = adapterComment
        }
        return adapterComment
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
        LogUtil.show("onError code:$errorCode  message:$errorMsg", "请求腾讯云")
    }

    override fun onWarning(warningCode: Int, warningMsg: String?) {
        LogUtil.show("onWarning code:$warningCode  message:$warningMsg", "请求腾讯云")
    }

    override fun onDebugLog(log: String?) {
        LogUtil.show("onDebugLog  message:$log", "请求腾讯云")
    }

    override fun onRoomDestroy(roomId: String?) {
        LogUtil.show("onRoomDestroy  roomId:$roomId", "请求腾讯云")
    }

    override fun onRoomInfoChange(roomInfo: TRTCVoiceRoomDef.RoomInfo?) {
        LogUtil.show("onRoomInfoChange  roomInfo:$roomInfo", "请求腾讯云")
    }

    override fun onSeatListChange(seatInfoList: MutableList<TRTCVoiceRoomDef.SeatInfo>?) {
        LogUtil.show("onSeatListChange  seatInfoList:$seatInfoList", "请求腾讯云")
    }

    override fun onAnchorEnterSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?) {
        LogUtil.show("onAnchorEnterSeat  index:$index  user:$user", "请求腾讯云")
    }

    override fun onAnchorLeaveSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?) {
        LogUtil.show("onAnchorLeaveSeat  index:$index  user:$user", "请求腾讯云")
    }

    override fun onSeatMute(index: Int, isMute: Boolean) {
        LogUtil.show("onSeatMute  index:$index  isMute:$isMute", "请求腾讯云")
    }

    override fun onUserMicrophoneMute(userId: String?, mute: Boolean) {
        LogUtil.show("onUserMicrophoneMute  userId:$userId  mute:$mute", "请求腾讯云")
    }

    override fun onSeatClose(index: Int, isClose: Boolean) {
        LogUtil.show("onSeatClose  index:$index  isClose:$isClose", "请求腾讯云")
    }

    override fun onAudienceEnter(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        LogUtil.show("onAudienceEnter  userInfo:$userInfo", "请求腾讯云")
    }

    override fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?) {
        LogUtil.show("onAudienceExit  userInfo:$userInfo", "请求腾讯云")
    }

    override fun onRecvRoomTextMsg(message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        LogUtil.show("onRecvRoomTextMsg  message:$message  userInfo:$userInfo", "请求腾讯云")
    }

    override fun onRecvRoomCustomMsg(cmd: String?, message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?) {
        LogUtil.show("onRecvRoomCustomMsg  cmd:$cmd  message:$message  userInfo:$userInfo", "请求腾讯云")
    }

    override fun onReceiveNewInvitation(
        id: String?, inviter: String?, cmd: String?, content: String?
    ) {
        LogUtil.show(
            "onReceiveNewInvitation  id:$id  inviter:$inviter  cmd:$cmd  content:$content" +
                    " isAttach:${isAttach()}", "请求腾讯云"
        )
    }

    override fun onInviteeAccepted(id: String?, invitee: String?) {
        LogUtil.show("onInviteeAccepted  id:$id  invitee:$invitee ", "请求腾讯云")
    }

    override fun onInviteeRejected(id: String?, invitee: String?) {
        LogUtil.show("onInviteeRejected  id:$id  invitee:$invitee ", "请求腾讯云")
    }

    override fun onInvitationCancelled(id: String?, inviter:  String?) {
        LogUtil.show("onInvitationCancelled  id:$id  inviter:$inviter ", "请求腾讯云")
    }

    private fun requestGuanbiRoom() {
    }

    fun hideOrShowShenmaoInfoLayout(visibility: Int) {
    }

    override fun onUserVolumeUpdate(userVolumes: MutableList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
    }

}

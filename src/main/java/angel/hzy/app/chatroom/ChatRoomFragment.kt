/*
 * Runs a voice chat-room screen. It reads a room id from its arguments, fetches the room's details
 * with requestData, and lets initViewData rebuild the headers, buttons, seat grid and viewer strip
 * from each reply. The first reply also opens the room's WebSocket and enters the voice room
 * through ChatRoomInstance. EventBus then delivers two kinds of input: WebSocket pushes, which
 * append lines to the auto-scrolling comment list and usually trigger another requestData, and
 * voice-cloud events, which drive the speaking highlights. Role flags, the seat list and dialog
 * references are shared by these paths and recomputed on every refresh. onDestroy leaves the room
 * unless the user collapsed it first.
 */
package angel.hzy.app.chatroom

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDef
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.custom.ChongzhiTipDialogFragment
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.mine.JubaoActivity
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.video.comment.PinglunDialogFragment
import angel.hzy.app.websocket.WebSocketChatRoomEvent
import angel.hzy.app.websocket.WebSocketChatRoomUtil
import com.github.florent37.viewanimator.ViewAnimator
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.trtc.TRTCCloudDef
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements TRTCVoiceRoomDelegate, but every delegate override at the end of the class only logs
 * or does nothing. All state changes come from the EventBus subscribers and the HTTP callbacks
 * instead.
 */
class ChatRoomFragment : BaseFragment(), TRTCVoiceRoomDelegate {

    /**
     * Read from the arguments in onCreate. It keeps its default of 0, the value of
     * ENTRY_TYPE_CHAT_ROOM, when the fragment was created without arguments.
     */
    private var entryType = 0

    companion object {
        /**
         * 进入聊天室
         */
        const val ENTRY_TYPE_CHAT_ROOM = 0

        /**
         * 主播创建聊天室
         */
        const val ENTRY_TYPE_CHAT_ROOM_ZHUBO_CREATE = 1

        /**
         * 刷新界面音频
         */
        const val REFRESH_ITEM_VOICE_ANIM = "voiceAnim"

        /**
         * Stores both ids under the same keys that onCreate reads back. Because they go in the
         * arguments bundle, they are restored when the system recreates the fragment.
         */
        fun newInstance(objectId: Int, entryType: Int): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set to 1 when the logged-in user's id equals ownerId and 0 otherwise. It is recomputed in
     * initViewData on each room-info reply and selects the owner-only menu entries, mute source
     * and dialogs.
     */
    var isOwner = 0

    /**
     * Set by cloud event type 8 and consumed by the next type 3 event. That event then calls
     * ChatRoomInstance.enterRoom for this room, so the new room is entered only after the previous
     * exit has been reported.
     */
    private var isExitingLastRoom = false

    /**
     * Guards requestEnterRoom so the voice room is entered once per fragment instance, even though
     * initViewData runs on every refresh. No shown code resets it.
     */
    private var isEnterRoom = false

    /**
     * The two values are passed to TimerUtil.startTimer as the initial delay and the repeat period
     * of the comment auto-scroll tick, in whatever unit TimerUtil uses.
     */
    private val requestScrollDelayDuration: Long = 8 //循环滚动 延迟
    private val requestScrollDuration: Long = 8 //循环滚动 间隔

    /**
     * Holds 1 while the owner's id is among the speakers of the latest volume event and 0
     * otherwise. fangzhuIsVoiceing reads it to show the owner's pulse at once or hide it after a
     * delay.
     */
    private var isVoiceingFangzhu = 0

    /**
     * The endless shake on the red-packet icon. Keeping the reference lets it be cancelled when
     * the packet is gone, claimed or fails to load, or when the fragment is destroyed. The null
     * check before creating it keeps a single instance running.
     */
    private var viewAnimatorRedPacket: ViewAnimator? = null

    /**
     * The recharge prompt, held so openChongzhiJinbiDialog does not open a second one while the
     * first is showing. Its own onDestroy callback clears the reference.
     */
    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment? = null

    /**
     * Held so a repeated invite push, or a refresh carrying the same pending record, does not
     * stack a second dialog while one is showing. Each reference is cleared by its dialog
     * listener's onDestroy.
     */
    private var yaoqingShangmaiDialog: AppTipDialogFragment? = null
    private var shenqingShangmaiDialog: AppTipDialogFragment? = null


    /**
     * isAdmin is rebuilt from the seat list and the user's own record on each refresh. objectId is
     * the room id used in every request and push filter. ownerId comes from houseUserInfo in the
     * reply, and a redPacketId of 0 means the room has no packet.
     */
    var isAdmin = 0
    var objectId = 0
    var ownerId = 0
    var redPacketId = 0

    /**
     * Holds 1 when the current user's id was found in the latest microphoneUserList and 0
     * otherwise. It decides whether the seat button offers leaving or applying and whether the
     * mute button shows, and it is passed to enterRoom.
     */
    private var isHasShangmai = 0

    /**
     * Filled by requestHongbaoInfo and set to null when that request fails. The red-packet click
     * uses it to choose between the summary dialog and the claim prompt.
     */
    private var redPacketInfo: KindInfoBean? = null
    /**
     * Assigned from WebSocketChatRoomUtil.getInstance in startWebSocketService and closed in
     * onDestroy when the room is really left.
     */
    private var mWebSocketUtil: WebSocketChatRoomUtil? = null

    /**
     * 是否第一次onResume
     */
    private var isFirstResume = true

    /**
     * 是否销毁 Act
     */
    private var isDestroyAct = true

    /**
     * 是否更新房间背景
     */
    private var isUpdateBackUrl = false

    /**
     * 聊天室信息
     */
    var chatRoomInfo: DataInfoBean? = null

    /**
     * 评论内容
     */
    private var pinglunContent: String = ""

    /**
     * Debounce flags for the two delayed speaking resets. While a flag is true, further silent
     * volume events queue no second reset. A speaking event clears the flag and destroys the
     * pending task.
     */
    private var isInvokeingDelayRoom = false
    private var isInvokeingDelayFangzhu = false
    /**
     * True while a finger is down or the comment list is dragging or settling. The auto-scroll
     * tick skips its step while this is set, so the user can read older lines.
     */
    private var isTouch = false

    private var mAdapterRoom: BaseRecyclerAdapter<PersonInfoBean>? = null
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null
    private var mAdapterComment: BaseRecyclerAdapter<JPushBean>? = null

    /**
     * Backing list of the seat grid: microphone users without the owner, padded with isEmpty
     * placeholders. initViewData rebuilds it in place and the volume handler mutates its items.
     * The adapter holds this same instance, so the list must not be reassigned.
     */
    val mListRoom: ArrayList<PersonInfoBean> = ArrayList()
    private val mListPerson: ArrayList<PersonInfoBean> = ArrayList()
    /**
     * Begins with one local notice and grows with every displayed push. It is cleared only in
     * initView, so it accumulates for the life of the view.
     */
    private val mListComment: ArrayList<JPushBean> = ArrayList()

    /**
     * The owner's entry, taken out of microphoneUserList in initViewData. It is assigned only when
     * the owner is found there, so it keeps its previous value when a later reply no longer lists
     * the owner.
     */
    private var houseUserInfo: PersonInfoBean? = null
    private var timerUtilScroll: TimerUtil? = null
    /**
     * Separate delay runners for the owner pulse and the seat highlights, so cancelling one
     * pending reset does not cancel the other. Both are created in initView and destroyed in
     * onDestroy.
     */
    private var executorObjInstanceVoiceFangzhu: ExecutorObjInstance? = null
    private var executorObjInstanceVoiceRoom: ExecutorObjInstance? = null

    /**
     * Hands the base class root_layout as the container for its empty and loading states. It
     * dereferences mView with !!, so it may only be called after inflation.
     */
    override fun getEmptyLayout(): View {
        val view = mView!!.findViewById<LinearLayout>(R.id.root_layout)
        return view
    }

    /**
     * Restores the two ids packed by newInstance. Without arguments both keep their defaults, and
     * objectId 0 would then be sent in every request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = requireArguments().getInt("entryType")
            objectId = requireArguments().getInt("objectId")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Handles lazy building. When the fragment becomes visible after its view exists but before
     * the root is built, initRootLayout runs here. Before the view exists the call is ignored and
     * onCreateView does the work instead.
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

    /**
     * Stops the scroll timer, both pending voice resets and the red-packet shake first, so none of
     * them fires into a destroyed view. The room exit and socket close run only while isDestroyAct
     * is still true. The collapse paths set it false after handing the room info to FloatUtil,
     * which keeps both the voice session and the socket open.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()

        executorObjInstanceVoiceFangzhu?.destroy()
        executorObjInstanceVoiceRoom?.destroy()

        viewAnimatorRedPacket?.cancel()
        viewAnimatorRedPacket = null
        if (isDestroyAct) {
            requestExitRoom()
            setCloseWebSocketChatRoomFromMainAct(mContext!!, true)
            val webSocketUtil = getWebSocketUtil()
            webSocketUtil?.closeConnect()
        }
    }

    /**
     * Finishes the host activity for owner and non-owner alike. Because isDestroyAct stays true,
     * onDestroy then exits the voice room and closes the socket.
     */
    private fun finishRoomIsFromOwner() {
        if (isOwner != 0) {
            mContext!!.finish()
        } else {
            mContext!!.finish()
        }
    }

    /**
     * Back-press hook for the host. It clears isDestroyAct before finishing so onDestroy keeps the
     * session, gives FloatUtil the current chatRoomInfo (null if no reply has arrived yet), and
     * always reports the press as handled.
     */
    fun isBackPressShouqi(): Boolean {
        isDestroyAct = false
        FloatUtil.setChatRoomInfo(chatRoomInfo)
        mContext!!.finish()
        return true
    }

    /**
     * The base call inflates mView. If the fragment is already visible, the root is built at once;
     * otherwise setUserVisibleHint builds it when the fragment is shown.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Runs once when the root is built, before any room data arrives. It clears any floating room
     * or gift display left from an earlier room and creates the executors the volume handler uses.
     * It hides the seat, mute and red-packet controls until initViewData decides on them, and
     * wires the three lists plus the scroll timer that notifyCommentData restarts.
     */
    override fun initView(mView: View) {
        FloatUtil.setChatRoomInfo(null)
        FloatUtil.stopFloatView()
        FloatGiftMsgUtil.chatInfo = null
        FloatGiftMsgUtil.stopFloatView()
        executorObjInstanceVoiceFangzhu = ExecutorObjInstance()
        executorObjInstanceVoiceRoom = ExecutorObjInstance()

        val shangmaiTipImg = mView.findViewById<ImageView>(R.id.shangmai_tip_img)
        shangmaiTipImg.visibility = View.INVISIBLE

        val shengyinTipImg = mView.findViewById<ImageView>(R.id.shengyin_tip_img)
        shengyinTipImg.visibility = View.INVISIBLE

        val hongbaoTipLayout = mView.findViewById<LinearLayout>(R.id.hongbao_tip_layout)
        hongbaoTipLayout.visibility = View.GONE

        // The voice cloud is set up here so that the enterRoom call triggered by the first
        // room-info reply finds it ready.
        ChatRoomInstance.initTRTCCloud()

        //根据状态栏高度设置顶部边距
        val viewTemp = mView.findViewById<View>(R.id.view_temp_chatroom)
        // All three spacer views get a top margin equal to the status-bar height, so the header
        // content starts below the status bar.
        viewSetLayoutParamsMarginLinear(
            viewTemp, 0, AppUtil.getStatusHeight(mContext!!), 0, 0
        )
        val viewTemp2 = mView.findViewById<View>(R.id.view_temp_chatroom2)
        viewSetLayoutParamsMarginLinear(
            viewTemp2, 0, AppUtil.getStatusHeight(mContext!!), 0, 0
        )
        val viewTempBot = mView.findViewById<View>(R.id.view_temp_chatroom_bot)
        viewSetLayoutParamsMarginLinear(
            viewTempBot, 0, AppUtil.getStatusHeight(mContext!!), 0, 0
        )


        //房间页
        val recyclerViewRoom = mView.findViewById<RecyclerView>(R.id.recycler_view_room)
        // The adapters receive the same list instances that later code clears and refills.
        // Refreshes therefore only need a notify call and never swap the adapter data.
        mAdapterRoom = initMainRecyclerAdapter(recyclerViewRoom, mListRoom)

        //正在聊天页 头像
        val recyclerViewPerson = mView.findViewById<RecyclerView>(R.id.recycler_view_person)
        mAdapterPerson = initMainPersonRecyclerAdapter(recyclerViewPerson, mListPerson)

        //正在聊天页 评论列表
        mListComment.clear()
        // A local notice with pushType -1. Pushes are appended only for types 1 to 25, so this
        // entry stays the only one of its type and always sits first in the list.
        val pushBean = JPushBean().apply {
            this.pushType = -1
            this.content = "欢迎来到天使Angel，平台严禁未成年人充值打赏，严禁以陪玩等方式诱导打赏私下交易，" +
                    "严禁涉黄涉政、谩骂等内容，清注意财产安全，谨防网络。"
        }
        mListComment.add(pushBean)


        val recyclerViewComment = mView.findViewById<RecyclerView>(R.id.recycler_view_comment)
        mAdapterComment = initMainCommentRecyclerAdapter(recyclerViewComment, mListComment)

        val layoutMoreInfo = mView.findViewById<LinearLayout>(R.id.chatroom_more_info_layout)
        // The panel starts hidden. isShowMoreInfoLayout reports its state, and the more_img
        // buttons toggle it.
        layoutMoreInfo.visibility = View.INVISIBLE

        // The empty listener makes the panel clickable, so taps on its background are consumed
        // instead of reaching the views underneath.
        mView.findViewById<LinearLayout>(R.id.chatroom_more_info_layout)
            .setOnClickListener { }
        // The timer needs the comment RecyclerView to check whether it has reached the bottom and
        // to scroll it.
        initTimer(recyclerViewComment)
    }

    private fun getWebSocketUtil(): WebSocketChatRoomUtil? {
        return mWebSocketUtil
    }

    /**
     * 开启webSocket
     */
    private fun startWebSocketService(lastZhiboId: String) {
        // Only a logged-in user with a nonzero id gets a socket; in every other case any existing
        // socket is closed. Passing false clears the flag that onDestroy sets to true when it
        // closes the room's socket.
        if (StringUtil.getIsLoginOnly() && StringUtil.getUserId() != 0) {
            setCloseWebSocketChatRoomFromMainAct(mContext!!, false)

            //防止多次调用，如果当前连接未关闭且用户和房间未变，直接返回
            if (mWebSocketUtil != null && mWebSocketUtil?.client != null
                && mWebSocketUtil?.client?.isClosed != true
                && mWebSocketUtil?.lastUserId == StringUtil.getUserId()
                && mWebSocketUtil?.lastZhiboId == lastZhiboId
            ) {
                LogUtil.show(
                    "心跳包检测WebSocket连接状态：已连接  " + HttpClient.getWebSocketChatRoomUrl(lastZhiboId),
                    "WebSocketChatRoomUtil"
                )
                // Reached when the client is open for the same user and room. initViewData calls
                // this method on every refresh, so without this early return each refresh would
                // reconnect.
                return
            }

            // The previous connection is closed before the instance returned by getInstance starts
            // on the new room id. Exceptions are only printed, so a failed start shows up as
            // missing pushes rather than an error on screen.
            try {
                //初始化webSocket
                mWebSocketUtil?.closeConnect()
                mWebSocketUtil = WebSocketChatRoomUtil.getInstance()
                mWebSocketUtil?.startWebSocket(lastZhiboId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            mWebSocketUtil?.closeConnect()
        }
    }



    /**
     * Parses the raw message and drops it when there is no data. Every push except type 13 must
     * carry this room's id, compared as a string: room 15 accepts only "15". Pushes for any other
     * room are therefore ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketChatRoomEvent) {
        val websocketBean = AppUtil.getWebSocketBean(event.message)
        val data: JPushBean = websocketBean?.data ?: return

        if (data.pushType != 13) {//非系统推送
            if (data.chatRoomId != objectId.toString()) {//不是当前直播间内容
                return
            }
        }
        LogUtil.show("WebSocketEvent ChatRoomFragment  推送data.type:" + data.pushType + "   data.content:" + data.content
                + "   data.title:" + data.title, "WebSocketUtil");

        // Most branches append the push to the comment list and then call requestData. Seat, role,
        // count and mute changes are thus taken from a fresh room-info reply rather than from the
        // push body. Types without a case are dropped silently.
        when (data.pushType) {
            1 -> {//进房
                mListComment.add(data);
                notifyCommentData();

                requestData();

                // Entrance effect: shows the banner with the sender's nickname and plays the
                // animation once. onFinished hides the layout again; the other callbacks only log.
                if (data.details.sendUserInfo.vfxInfo != null) {
                    mView!!.findViewById<View>(R.id.jinchang_gif_img_layout).visibility = View.VISIBLE

                    mView!!.findViewById<TextViewApp>(R.id.jinchang_gif_text).text = data.details.sendUserInfo.nickname + "  来了"

                    mView!!.findViewById<SVGAImageView>(R.id.jinchang_gif_img).loops = 1
                    mView!!.findViewById<SVGAImageView>(R.id.jinchang_gif_img).callback = object : SVGACallback {
                        override fun onFinished() {
                            LogUtil.show("onFinished", "SVGAImageView")
                            mView!!.findViewById<View>(R.id.jinchang_gif_img_layout).visibility = View.GONE
                        }

                        override fun onPause() {
                            LogUtil.show("onPause", "SVGAImageView")
                        }

                        override fun onRepeat() {
                            LogUtil.show("onRepeat", "SVGAImageView")
                        }

                        override fun onStep(frame: Int, percentage: Double) {
                            LogUtil.show("onStep" + " frame:" + frame + "  percentage:" + percentage, "SVGAImageView")
                        }

                    }
                    ModuleUtil.loadGiftAnimation(mContext as Activity, data.details.sendUserInfo.vfxInfo.gifUrl, "",
                            mView!!.findViewById<SVGAImageView>(R.id.jinchang_gif_img))
                }
                //如果进房消息里面有坐骑信息，展示坐骑进场效果
                if (data.details.sendUserInfo.mountInfo != null) {
                    // The mount effect plays in gift_gif_img, the same view the gift branch uses,
                    // so a gift arriving meanwhile replaces this callback and animation.
                    mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).visibility = View.VISIBLE
                    mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).loops = 1
                    mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).callback = object : SVGACallback {
                        override fun onFinished() {
                            LogUtil.show("onFinished", "SVGAImageView")
                            mView!!.findViewById<View>(R.id.gift_gif_img).visibility = View.GONE
                        }

                        override fun onPause() {
                            LogUtil.show("onPause", "SVGAImageView")
                        }

                        override fun onRepeat() {
                            LogUtil.show("onRepeat", "SVGAImageView")
                        }

                        override fun onStep(frame: Int, percentage: Double) {
                            LogUtil.show("onStep" + " frame:" + frame + "  percentage:" + percentage, "SVGAImageView")
                        }

                    }
                    ModuleUtil.loadGiftAnimation(mContext as Activity, data.details.sendUserInfo.mountInfo.gifUrl, "",
                            mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img), mView!!.findViewById<FrameLayout>(R.id.root_layout_parent))
                }
            }
            2 -> {//离开
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            3 -> {//留言
                mListComment.add(data);
                notifyCommentData();
            }
            4 -> {//主播变管理员  当前用户是主是播
                mListComment.add(data);
                notifyCommentData();
                requestData()
                // Every client shows the line and refreshes, but only the client whose user sent
                // the push switches its voice role, with code 20. Type 5 does the same for the
                // target user with code 21.
                if (data.details.sendUserId == getUserId(mContext)) {
                    ChatRoomInstance.switchRole(mContext, 20)
                }
            }
            5 -> {//管理员变主播 当前用户是管理员
                mListComment.add(data);
                notifyCommentData();
                requestData()

                if (data.details.toUserId == getUserId(mContext)) {
                    ChatRoomInstance.switchRole(mContext, 21)
                }
            }
            6 -> {//聊天室信息变更
                requestData()
            }
            7 -> {//收藏
                requestData()
            }
            8 -> {//设为主持人
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            9 -> {//取消主持人
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            10 -> {//被禁言
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            11 -> {//被解禁
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            12 -> {//被踢出房间
                mListComment.add(data);
                notifyCommentData();
                requestData()

                // All clients log and refresh, but only the kicked user gets the toast and leaves.
                // Finishing keeps isDestroyAct true, so onDestroy exits the voice room and closes
                // the socket.
                if (data.details.toUserId == getUserId(mContext)) {
                    (mContext as Activity).showToastCenterText("你被踢出房间了")
                    mContext.finish()
                }
            }
            13 -> {//展示系统消息
                mListComment.add(data);
                notifyCommentData();
            }
            14 -> {//主持人变听众
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            15 -> {//主持人变管理员  不变更语聊房里主持人、听众
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            16 -> {//收到礼物
                mListComment.add(data);
                notifyCommentData();

                // Posts a PaySuccessEvent on the bus for any subscriber that reacts to it.
                EventBusUtil.post(PaySuccessEvent())

                //展示飘屏
                FloatGiftMsgUtil.chatInfo = data.details
                // chatInfo must be set before startFloatView, and initView resets both when a room
                // opens.
                FloatGiftMsgUtil.startFloatView(mContext)

                mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).visibility = View.VISIBLE
                mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).loops = 1
                mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).callback = object : SVGACallback {
                    override fun onFinished() {
                        LogUtil.show("onFinished", "SVGAImageView")
                        mView!!.findViewById<View>(R.id.gift_gif_img).visibility = View.GONE
                    }

                    override fun onPause() {
                        LogUtil.show("onPause", "SVGAImageView")
                    }

                    override fun onRepeat() {
                        LogUtil.show("onRepeat", "SVGAImageView")
                    }

                    override fun onStep(frame: Int, percentage: Double) {
                        LogUtil.show("onStep" + " frame:" + frame + "  percentage:" + percentage, "SVGAImageView")
                    }

                }
                ModuleUtil.loadGiftAnimation(mContext as Activity, data.details.giftInfo.gifUrl, "",
                        mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img), mView!!.findViewById<FrameLayout>(R.id.root_layout_parent))
            }
            17 -> {//邀请上麦
                mListComment.add(data);
                notifyCommentData();
                // The line is still added when the fragment is detached, but no dialog is shown
                // then, because showing it needs the host's fragment manager.
                if (!isAttach) {
                    return
                }
                // Returns while an invite dialog is already showing. The listener's onDestroy
                // drops the reference, so a closed dialog does not block the next invite.
                if (yaoqingShangmaiDialog != null && yaoqingShangmaiDialog?.dialog != null && yaoqingShangmaiDialog!!.dialog!!.isShowing) {
                    return
                }
                yaoqingShangmaiDialog = AppTipDialogFragment.newInstance(data.content
                        ?: "", "邀请上麦", R.color.gray_3,
                        true, false, "同意", "拒绝")
                yaoqingShangmaiDialog?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    // Agreeing sends isAgree 1 and dismissing sends 0. Both go through
                    // requestShangmaiTongyiJujue for this room.
                    override fun onConfirmClick() {
                        requestShangmaiTongyiJujue(1)
                    }

                    override fun onDismissClick() {
                        requestShangmaiTongyiJujue(0)
                    }

                    override fun onDestroy() {
                        yaoqingShangmaiDialog = null
                    }
                })
                if (yaoqingShangmaiDialog != null) {
                    yaoqingShangmaiDialog!!.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
            18 -> {//听众变上麦者
                mListComment.add(data);
                notifyCommentData();
            }
            19 -> {//申请上麦者 展示给管理员、主播
                // An echo of the user's own application is skipped. Users who are neither owner
                // nor admin skip the whole push, so ordinary listeners never see the line in the
                // comment list.
                if (data.details.sendUserId == getUserId(mContext)) {
                    return
                }
                if (isOwner == 0 && isAdmin == 0) {
                    return
                }
                mListComment.add(data);
                notifyCommentData();
                if (!isAttach) {
                    return
                }
                if (shenqingShangmaiDialog != null && shenqingShangmaiDialog?.dialog != null && shenqingShangmaiDialog!!.dialog!!.isShowing) {
                    return
                }
                shenqingShangmaiDialog = AppTipDialogFragment.newInstance(data.content
                        ?: "", "申请上麦", R.color.gray_3,
                        true, false, "同意", "拒绝")
                shenqingShangmaiDialog?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // The listener captures data, so the answer goes to this push's applicant
                        // even if later applications arrive while the dialog is open.
                        requestShangmaiShenhe(1, data.details.sendUserId)
                    }

                    override fun onDismissClick() {
                        requestShangmaiShenhe(0, data.details.sendUserId)
                    }

                    override fun onDestroy() {
                        shenqingShangmaiDialog = null
                    }
                })
                if (shenqingShangmaiDialog != null) {
                    shenqingShangmaiDialog!!.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
            20 -> {//上麦者变听众
                mListComment.add(data);
                notifyCommentData();
            }
            21 -> {//解散房间
                mListComment.add(data);
                notifyCommentData();
                (mContext as Activity).showToastCenterText("房间已关闭")
                // The activity is finished after the toast. With isDestroyAct still true,
                // onDestroy also exits the voice room and closes the socket.
                mContext.finish()
            }
            22 -> {//听众变管理员  不变更语聊房里主持人、听众
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            23 -> {//管理员变听众  不变更语聊房里主持人、听众
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            24 -> {//充值
                requestData()
            }
            25 -> {//展示违规通知
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
        }
    }

    /**
     * First load: shows the loading state, then issues the room-info request whose reply builds
     * the screen.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * Keeps the screen on while the room is in front. The first resume skips requestData because
     * initData has already issued it. Later resumes, for example after returning from another
     * activity, refresh the room.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }

        val mRootLayout = mView.findViewById<LinearLayout>(angel.hzy.app.R.id.root_layout)
        mRootLayout.keepScreenOn = true

        if (!isFirstResume) {
            requestData()
        } else {
            isFirstResume = false
        }
    }

    /**
     * 事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRoomInstance.ChatRoomCloudEvent) {
        when (event.eventType) {
            3 -> {
                //离开房间
                if (isExitingLastRoom) {
                    isExitingLastRoom = false
                    ChatRoomInstance.enterRoom(mContext, objectId, ownerId, isHasShangmai)
                } else {
                    LogUtil.show("退出房间成功  event.reason:${event.reason}", "请求腾讯云")
                }
            }

            2 -> {
                //进入房间
                if (event.result > 0L) {
                    LogUtil.show("进入房间成功，耗时：${event.result}ms", "请求腾讯云")
                } else {
                    LogUtil.show("进入房间失败，result：${event.result}", "请求腾讯云")
                }
            }

            1 -> {
                // A nonzero code shows the event's own message as a toast.
                if (event.code != 0) {
                    (mContext).showToast(event.msg)
                }
            }

            6 -> {
                // Every reason refreshes the room info; only the log line differs.
                when (event.reason) {
                    1 -> {
                        LogUtil.show("主播超时退出房间 userId:${event.userId}", "请求腾讯云")
                        requestData()
                    }

                    2 -> {
                        LogUtil.show("主播被踢出房间 userId:${event.userId}", "请求腾讯云")
                        requestData()
                    }

                    3 -> {
                        LogUtil.show("主播下麦 userId:${event.userId}", "请求腾讯云")
                        requestData()
                    }

                    else -> {
                        LogUtil.show("主播主动退出房间 userId:${event.userId}", "请求腾讯云")
                        requestData()
                    }
                }
            }

            4 -> {
                if (event.code != 0) (mContext).showToast("切换角色失败")
            }

            5 -> {
                LogUtil.show("主播进入房间 userId:${event.userId}", "请求腾讯云")
            }

            //说话音量
            7 -> {
                // Users above volume 10 count as speaking. Example: the owner at 25, A at 5 and B
                // at 40 give [owner, B]. With houseUserInfo set, isVoiceingFangzhu becomes 1 and
                // the list size of 2 is above 1, so the seat branch runs and only B is
                // highlighted.
                if (event.userVolumes != null) {
                    val currentVoiceList = ArrayList<String>()
                    event.userVolumes!!.forEach {
                        if (it.volume > 10) {
                            LogUtil.show("主播userId:${it.userId}在说话  it.volume:${it.volume}", "请求腾讯云")
                            currentVoiceList.add(it.userId)
                        }
                    }

                    // The owner's numeric id is compared as a string because the volume entries
                    // carry string user ids. With no owner entry the flag stays 0.
                    isVoiceingFangzhu = if (houseUserInfo != null) {
                        //房主是否在说话
                        if (currentVoiceList.contains(houseUserInfo!!.userId.toString())) 1 else 0
                    } else {
                        0
                    }

                    fangzhuIsVoiceing()
                    //除房主外还有人在说话
                    if ((isVoiceingFangzhu != 0 && currentVoiceList.size > 1) || (isVoiceingFangzhu == 0 && currentVoiceList.isNotEmpty())) {
                        // Cancels any pending reset so it cannot clear highlights that are about
                        // to be set.
                        isInvokeingDelayRoom = false
                        executorObjInstanceVoiceRoom?.destroy()


                        //之前说话的人------------
                        val lastVoiceList = ArrayList<String>()
                        // Snapshot of who was highlighted before this event, taken before the
                        // flags are reset, so the two sets can be compared below.
                        mListRoom.filter { it.isVoiceing != 0 }.forEach {
                            lastVoiceList.add(it.userId.toString())
                        }
                        //刷新主播---有人在说话
                        mListRoom.forEach { it.isVoiceing = 0 }
                        mListRoom.forEach { person ->
                            currentVoiceList.forEach {
                                if (person.userId.toString() == it) {
                                    person.isVoiceing = 1
                                }
                            }
                        }
                        //------------当前说话的人，如果当前和之前不一样就更新
                        val currentVoiceSpeaketList = ArrayList<String>()
                        mListRoom.filter { it.isVoiceing != 0 }.forEach {
                            currentVoiceSpeaketList.add(it.userId.toString())
                        }
                        //排序后在判断是否有改变--不改变不刷新
                        lastVoiceList.sort()
                        currentVoiceSpeaketList.sort()
                        val noEquals = currentVoiceSpeaketList != lastVoiceList
                        LogUtil.show("主播说话  currentVoiceList != lastVoiceList:$noEquals   currentVoiceList:$currentVoiceSpeaketList  lastVoiceList:$lastVoiceList", "请求腾讯云")
                        if (noEquals) {
                            // Partial update carrying the same string as REFRESH_ITEM_VOICE_ANIM,
                            // so the adapter can refresh only the voice state of each seat.
                            // changeDuration 0 on this grid avoids a fade on every such update.
                            mAdapterRoom?.notifyItemRangeChanged(0, mListRoom.size, "voiceAnim")
                        }
                    } else {
                        //除房主外无人说话，开启延迟任务
                        if (isInvokeingDelayRoom) return
                        isInvokeingDelayRoom = true
                        executorObjInstanceVoiceRoom?.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                isInvokeingDelayRoom = false
                                //刷新主播---无人说话
                                mListRoom.forEach { it.isVoiceing = 0 }
                                mAdapterRoom?.notifyItemRangeChanged(0, mListRoom.size, "voiceAnim")
                            }
                        })
                    }
                }
            }

            8 -> {
                //标记正在退出上一个房间
                isExitingLastRoom = true
            }
        }
    }

    /**
     * Same path as initData; the base class's error view calls it.
     */
    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * open 评论中心
     * @param replyId--回复ID
     * @param contentHint --默认提示
     */
    private fun initPinglunDialog(replyId: Int = 0, contentHint: String = getString(angel.hzy.app.R.string.canyu_pinglun_str)) {
        // Returns at once for users who are not logged in. The stored draft is passed in, so text
        // from a dismissed dialog reappears. The one-argument confirm only saves the draft, while
        // the five-argument confirm sends the text.
        if (!(mContext).isNoLoginToLogin()) return
        val pinglunDialog = PinglunDialogFragment.newInstance(0, objectId, replyId, pinglunContent, contentHint, true)
        pinglunDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

            override fun onConfirmClick(content: String) {
                pinglunContent = content
            }

            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                requestSendChatRoomMsg(content)
            }
        }
        pinglunDialog.show(mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)
    }

    /**
     * Posts the text to this room and clears the draft only on success, so a failed send keeps it
     * for the next dialog. Nothing is added to mListComment here; lines appear only when the
     * matching push arrives.
     */
    private fun requestSendChatRoomMsg(content: String) {
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.content = content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatRoomMsg(requestBody), mContext,
                this,
                object : HttpObserver<JPushBean>(mContext) {
                    override fun next(t: BaseResponse<JPushBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                        pinglunContent = ""
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                    }
                })
    }

    /**
     * Returns false until the root is built; after that, true only while the more-info panel is
     * VISIBLE.
     */
    fun isShowMoreInfoLayout(): Boolean {
        if (!isInitRoot()) return false
        return if (mView.findViewById<LinearLayout>(angel.hzy.app.R.id.chatroom_more_info_layout).visibility == View.VISIBLE) {
            true
        } else {
            false
        }
    }

    fun hideOrShowMoreInfoLayout(visibility: Int) {
        mView.findViewById<LinearLayout>(angel.hzy.app.R.id.chatroom_more_info_layout).visibility = visibility
    }

    fun isShowShenmaoInfoLayout(): Boolean {
        if (!isInitRoot()) return false

        return false
    }

    /**
     * Applies the chosen background at once. isUpdateBackUrl makes initViewData skip the
     * background while the update is pending, so a refresh cannot restore the old image. The flag
     * clears only on success, so after a failure later refreshes keep the picked image. An empty
     * headIcon falls back to the default drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRoomBgListFragment.SelectBgInfoEvent) {
        event.info?.run {
            isUpdateBackUrl = true
            backgroundUrl = headIcon ?: ""
            if (backgroundUrl.isEmpty()) {
                mView.findViewById<ImageView>(R.id.chat_room_bg).setImageURLRound(R.drawable.yyf_bg, 0, true, 0, 0, R.drawable.yyf_bg)
            } else {
                mView.findViewById<ImageView>(R.id.chat_room_bg).setImageURLRound(backgroundUrl, 0, true, 0, 0, R.drawable.yyf_bg)
            }
            requestUpdateRoom(backgroundUrl)
            hideOrShowMoreInfoLayout(View.INVISIBLE)
        }
    }

    /**
     * Last background picked by the user; sent in requestUpdateRoom.
     */
    private var backgroundUrl: String = ""

    /**
     * 更换房间背景
     */
    private fun requestUpdateRoom(backgroundUrl: String) {
        // Sends only backgroundUrl in the body. On success it clears isUpdateBackUrl, shows the
        // server message and refreshes, so the reply's background is used from then on.
        mContext.showDialogLoading(true)
        val chatRoomInfo = BaseRequestBody.ChatRoomInfo()
        chatRoomInfo.backgroundUrl = backgroundUrl
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateRoom(chatRoomInfo),
                mContext, this as BaseView, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                isUpdateBackUrl = false
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                (mContext as Activity).showToastCenterText(t.msg)
                requestData()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
            }
        })
    }


    private fun openPaiduihuanyinciDialog(infoBean: DataInfoBean) {
        // A null greetingText is passed as an empty string.
        val chatRoomDetail = infoBean.chatRoomDetails
        val paiduiHuanyingciDialogFragment = PaiduiHuanyingciDialogFragment.newInstance(chatRoomDetail.greetingText ?: "")
        paiduiHuanyingciDialogFragment.mOnDismissListener = OpenPaiduihuanyinciDialogListener()
        val fm: FragmentManager = mContext.supportFragmentManager
        paiduiHuanyingciDialogFragment.show(fm, PaiduiHuanyingciDialogFragment::class.java.name)
    }

    /**
     * 进入房间
     */
    private fun requestEnterRoom() {
        // Called from initViewData on every refresh, but the flag lets only the first call enter,
        // using the ownerId and seat flag from that first reply.
        if (!isEnterRoom) {
            isEnterRoom = true
            ChatRoomInstance.enterRoom(mContext, objectId, ownerId, isHasShangmai)
        }
    }

    /**
     * 退出房间
     */
    private fun requestExitRoom() {
        // Called from onDestroy only when isDestroyAct is still true.
        ChatRoomInstance.exitRoom(mContext)
    }


    /**
     * isFirst defaults to true, so every call resets paging to page 1. The reply passes through
     * nextInfoCommon, which ends the loading state, and then goes to initViewData. A reply with
     * null data leaves the screen unchanged.
     */
    private fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            setPageNum(1)
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().roomInfo(objectId),
                mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null)

                t.data?.run {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null)
            }
        })
    }


    /**
     * Shows the owner's pulse at once while the owner speaks, but hides it only after a delay, so
     * short pauses between words do not make it flicker.
     */
    private fun fangzhuIsVoiceing() {
        if (isVoiceingFangzhu != 0) {//房主正在说话
            isInvokeingDelayFangzhu = false
            executorObjInstanceVoiceFangzhu?.destroy()

            mView.findViewById<View>(R.id.voice_tip_view_fangzhu).visibility = View.VISIBLE
            // The running animator is stored in the view's tag. A null tag means nothing is
            // running, so repeated speaking events do not start a second animation.
            if (mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag == null) {
                // Fades from 1 to 0.1 while scaling from 0.8 to 1. A repeat count of -1 makes it
                // loop until the delayed hide cancels it.
                val cancelable = ViewAnimator
                        .animate(mView.findViewById<View>(R.id.voice_tip_view_fangzhu))
                        .alpha(1f, 0.1f) // 透明度由1变化到0.1
                        .scale(.8f, 1.0f)
                        .repeatCount(-1)
                        .duration(500)
                        .start()
                mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag = cancelable
            }

        } else {
            if (isInvokeingDelayFangzhu) {
                return
            }
            isInvokeingDelayFangzhu = true
            // Queues one delayed hide. The callback cancels the animator held in the tag and
            // clears the tag, so the next speaking event starts a fresh animation.
            executorObjInstanceVoiceFangzhu?.delayInvoke(mContext as Activity, 500, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    isInvokeingDelayFangzhu = false

                    mView.findViewById<View>(R.id.voice_tip_view_fangzhu).visibility = View.INVISIBLE
                    if (mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag != null && mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag is ViewAnimator) {
                        (mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag as ViewAnimator).cancel()
                    }
                    mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag = null
                }
            })
        }
    }

    /**
     * 绑定赋值数据
     */
    @SuppressLint("SetTextI18n", "WrongConstant")
    private fun initViewData(info: DataInfoBean) {
        // Runs on every room-info reply and re-registers every click listener. Each listener
        // therefore captures the latest info, while those that read the fields (chatRoomInfo,
        // isOwner, isAdmin) see their values at click time.
        chatRoomInfo = info

        redPacketId = info.chatRoomDetails.redPacketId
        // ownerId and isOwner are set before the socket starts and the seats are scanned, because
        // both steps depend on them.
        ownerId = info.chatRoomDetails.houseUserInfo.userId

        isOwner = if ((getUserId(getMContext()) == ownerId)) {
            1 //房主
        } else {
            0
        }

        //链接房间信息
        startWebSocketService(objectId.toString())

        val mView = mView

//        背景图片
        if (!isUpdateBackUrl) {
            //默认背景
            if (info.chatRoomDetails.backgroundUrl.isNullOrEmpty()) {
                // A null or empty backgroundUrl falls back to the bundled default, which is also
                // used as the placeholder for remote images.
                mView.findViewById<ImageView>(R.id.chat_room_bg)
                    .setImageURLRound(
                        R.drawable.yyf_bg, 0,
                        true, 0, 0, R.drawable.yyf_bg
                    )
            } else {
                mView.findViewById<ImageView>(R.id.chat_room_bg)
                    .setImageURLRound(info.chatRoomDetails.backgroundUrl, 0,
                        true,0,0,R.drawable.yyf_bg)
            }
        }

        //先隐藏红包提示
        mView.findViewById<LinearLayout>(R.id.hongbao_tip_layout).visibility = View.GONE

        //房主信息
        //头像
        mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.chatRoomDetails.houseUserInfo.headIcon)
        mView.findViewById<TextViewApp>(R.id.name_text).text = info.chatRoomDetails.name
        mView.findViewById<TextViewApp>(R.id.id_tip_text).text = "ID：" + info.chatRoomDetails.houseUserInfo.recodeCode
        //房主信息
        //头像
        mView.findViewById<CircleImageView>(R.id.header_icon_img_bot).setCircleImageUrl(info.chatRoomDetails.houseUserInfo.headIcon)
        mView.findViewById<TextViewApp>(R.id.name_text_bot).text = info.chatRoomDetails.houseUserInfo.nickname
        mView.findViewById<TextViewApp>(R.id.id_tip_text_bot).text = "ID：" + info.chatRoomDetails.houseUserInfo.recodeCode

        // Both follow buttons are hidden, but their text, background and listeners are still kept
        // in step with isCare.
        mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text = if (info.chatRoomDetails.isCare != 0) "已关注" else "关注"
        mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text = if (info.chatRoomDetails.isCare != 0) "已关注" else "关注"
        // Branches on the text set just above: isCare 0 gives the gradient "关注" style, and any
        // other value gives the translucent followed style.
        if (mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text.toString() == "关注") {
            mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text = "关注"
            mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).setBackgroundResource(
                R.drawable.mine_big_bg_maincolor_gradient
            )

            mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text = "关注"
            mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).setBackgroundResource(
                R.drawable.mine_big_bg_maincolor_gradient
            )
        } else {
            mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text = "已关注"
            mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).setBackgroundResource(
                R.drawable.corner_big_white_alpha80
            )

            mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text = "已关注"
            mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).setBackgroundResource(
                R.drawable.corner_big_white_alpha80
            )
        }

        mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).setOnClickListener(
            ChatRoomFollowClickListener(
                mView, this, info
            )
        )

        mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).setOnClickListener(
            FollowClickListener(mView,this,info)
        )

        // The number shown comes from this reply. The click reads chatRoomInfo at click time, so
        // the dialog gets the newest count.
        mView.findViewById<TextViewApp>(R.id.person_num_text).text = info.chatRoomDetails.onlineUserCount.toString()
        mView.findViewById<TextViewApp>(R.id.person_num_text).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                ChatRoomPersonListDialogFragment.newInstance(
                    objectId,0, isOwner, isAdmin, ownerId, chatRoomInfo, chatRoomInfo?.chatRoomDetails?.onlineUserCount ?: 0
                ).show(mContext.supportFragmentManager, ChatRoomPersonListDialogFragment::class.java.name)
            }
        })

        mView.findViewById<LinearLayout>(R.id.user_info_tip_layout).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // Skips the dialog when ownerId is not positive, for example if the reply had no
                // owner id.
                if (ownerId > 0) {
                    ChatRoomUserInfoDialogFragment.newInstance(
                        isOwner, isAdmin, ownerId, objectId, ownerId,chatRoomInfo
                    ).show(mContext.supportFragmentManager, ChatRoomUserInfoDialogFragment::class.java.name)
                }

            }
        })

        mView.findViewById<LinearLayout>(R.id.user_info_tip_layout_bot).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (ownerId > 0) {
                    ChatRoomUserInfoDialogFragment.newInstance(
                        isOwner, isAdmin, ownerId, objectId, ownerId,chatRoomInfo
                    ).show(mContext.supportFragmentManager, ChatRoomUserInfoDialogFragment::class.java.name)
                }

            }
        })

        //更多信息
        mView.findViewById<ImageView>(R.id.more_img)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // more_img opens the panel and more_img_bot closes it. Both go through
                    // hideOrShowMoreInfoLayout.
                    hideOrShowMoreInfoLayout(View.VISIBLE)
                }
            })

        //更多信息
        mView.findViewById<ImageView>(R.id.more_img_bot)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    hideOrShowMoreInfoLayout(View.INVISIBLE)
                }
            })

        mView.findViewById<TextViewApp>(R.id.gonggao_tip_text).setOnClickListener(
            NoticeClickListener(
                this, info
            )
        )

        //活动
        mView.findViewById<TextViewApp>(R.id.xingyuan_zhuanpan).setOnClickListener(
            XingyuanZhuanpanClickListener
        )
        //召唤神猫
        mView.findViewById<TextViewApp>(R.id.zhaohuan_shenmao)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    hideOrShowShenmaoInfoLayout(View.VISIBLE)
                }
            })

        //评论
        mView.findViewById<FrameLayout>(R.id.comment_text_layout)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    initPinglunDialog()
                }
            })

        //礼物
        mView.findViewById<ImageView>(R.id.liwu_img).setOnClickListener(ChatRoomGiftClickListener(this, info))

        //聊天
        mView.findViewById<ImageView>(R.id.chat_img).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ChatRoomLiaotianDialogFragment.newInstance()
                    .show(mContext.supportFragmentManager, ChatRoomLiaotianDialogFragment::class.java.name)
            }
        })

        // A redPacketId of 0 means there is no packet, so any shake is stopped. Otherwise the
        // packet details are fetched, and their reply starts or stops the shake.
        if (redPacketId == 0) {
            viewAnimatorRedPacket?.cancel()
            viewAnimatorRedPacket = null
        } else {
            //获取红包信息
            requestHongbaoInfo()
        }

        //红包
        mView.findViewById<ImageView>(R.id.hongbao_img)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // With no packet, HongbaoDialogFragment opens for this room. With a packet,
                    // the claimed summary appears only when the fetched info says drawn
                    // (isDrawDown 1) and not drawable (isCanDrawDown 0). Every other case,
                    // including info not loaded yet, goes to the claim prompt.
                    if (redPacketId == 0) {
                        val fragment = HongbaoDialogFragment.newInstance(objectId)
                        fragment.mOnDismissListener = ChatRoomDismissListener()
                        fragment.show(mContext.supportFragmentManager, HongbaoDialogFragment::class.java.name)
                    } else {
                        //领取红包
                        if (redPacketInfo != null && redPacketInfo!!.isDrawDown == 1 && redPacketInfo!!.isCanDrawDown == 0) {
                            // Counts are shown as they come, while the amounts go through
                            // AppUtil.formatPrice.
                            val content1 =
                                "红包总个数:${redPacketInfo!!.sumCount}，剩余红包个数:${redPacketInfo!!.residueCount}"
                            val content2 =
                                "红包总金额:${AppUtil.formatPrice(redPacketInfo!!.sumPrice)}，剩余红包金额:${
                                    AppUtil.formatPrice(
                                        redPacketInfo!!.residuePrice
                                    )
                                }"

                            val fragment = AppTipDialogFragment.newInstance(
                                "红包已领取，获得红包金额${AppUtil.formatPrice(redPacketInfo!!.drawDownPrice)}\n${content1}\n${content2}",
                                "红包已领取",
                                R.color.gray_3, true, true, "知道了", "取消",
                                R.color.gray_9, R.color.green_a8c593, 0, 0, true, 0, 16
                            )
                            fragment.mOnDismissListener = HongbaoYilingquDismissListener()
                            fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                        } else {
                            requestLingquHongbao()
                        }
                    }
                }
            })

        //宝箱信息
        mView.findViewById<ImageView>(R.id.baoxiang_img)
            .setOnClickListener(BaoxiangClickListener)

        //礼包
        mView.findViewById<ImageView>(R.id.libao_img).setOnClickListener(LibaoClickListener)

        //房间更多信息
        //收起房间
        mView.findViewById<TextViewApp>(R.id.shouqifangjian_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The collapse path: isDestroyAct is cleared before finishing so onDestroy keeps
                // the voice session and socket, and FloatUtil receives this reply's info.
                isDestroyAct = false

                FloatUtil.setChatRoomInfo(info)

                mContext.finish()
            }
        })

        //世界召唤
        mView.findViewById<TextViewApp>(R.id.shijiezhaohuan_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The summon dialog is opened with a fixed invitation text.
                val fragment = ShijiezhaohuanDialogFragment.newInstance(
                    "本家族房帅哥美女多多，各个都是人才， 欢迎大家来玩，点击进入，立即传送。"
                )
                fragment.mOnDismissListener = ShijiezhaohuanDismissListener()
                fragment.show(mContext.supportFragmentManager, ShijiezhaohuanDialogFragment::class.java.name)
            }
        })

        //邀请聊天
        mView.findViewById<TextViewApp>(R.id.yaoqingliaotian_more).setOnClickListener(
            YaoqingliaotianMoreClickListener
        )

        //分享
        mView.findViewById<TextViewApp>(R.id.fenxiang_text_more).setOnClickListener(
            FenxiangMoreClickListener
        )

        //编辑房间
        mView.findViewById<TextViewApp>(R.id.bianjipaidui_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                UpdateChatRoomActivity.newInstance(mContext,objectId)
            }
        })

        //房间背景列表
        mView.findViewById<TextViewApp>(R.id.paiduibeijing_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                ChatRoomBgListDialogFragment.newInstance()
                    .show(mContext.supportFragmentManager, ChatRoomBgListDialogFragment::class.java.name)
            }
        })

        //上麦模式
        mView.findViewById<TextViewApp>(R.id.shangmaimoshi_more)
            .setOnClickListener(ShangmaimoshiClickListener(this,info))

        //退出房间
        mView.findViewById<TextViewApp>(R.id.tuichu_text_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                finishRoomIsFromOwner()
            }
        })

        //星运大转盘
        mView.findViewById<TextViewApp>(R.id.xingyundazhuanpan_more).setOnClickListener(
            XingyundazhuanpanMoreClickListener
        )

        //召唤神豪
        mView.findViewById<TextViewApp>(R.id.zhaohuanshenhao_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                hideOrShowMoreInfoLayout(View.INVISIBLE)
                hideOrShowShenmaoInfoLayout(View.VISIBLE)
            }
        })


        //举报
        if (isOwner != 0) {
            // Owners get the edit and background entries. Others get the report and leave entries
            // as INVISIBLE, not GONE, so those entries keep their layout space.
            mView.findViewById<TextViewApp>(R.id.bianjipaidui_more).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.paiduibeijing_more).visibility = View.VISIBLE

            mView.findViewById<TextViewApp>(R.id.jubao_text_by_guanzhong_more).visibility =
                View.GONE
            mView.findViewById<TextViewApp>(R.id.tuichu_text_by_guanzhong_more).visibility =
                View.GONE
            mView.findViewById<LinearLayout>(R.id.fangzhu_show_info_tip_layout).visibility =
                View.VISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.bianjipaidui_more).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.paiduibeijing_more).visibility = View.GONE

            mView.findViewById<TextViewApp>(R.id.jubao_text_by_guanzhong_more).visibility =
                View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.tuichu_text_by_guanzhong_more).visibility =
                View.INVISIBLE
            mView.findViewById<LinearLayout>(R.id.fangzhu_show_info_tip_layout).visibility =
                View.VISIBLE
        }
        mView.findViewById<TextViewApp>(R.id.jubao_text_by_guanzhong_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                JubaoActivity.newInstance(mContext, ownerId,0,"举报")
            }
        })


        mView.findViewById<TextViewApp>(R.id.tuichu_text_by_guanzhong_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mContext.finish()
            }
        })



        //房间数据渲染
        mListPerson.clear()
        // The viewer strip is refilled in place from onlineUserList.
        mListPerson.addAll(info.chatRoomDetails.onlineUserList)
        mAdapterPerson?.notifyDataSetChanged()

        mListRoom.clear()

        // Both flags are reset before scanning, so a user who has left the mic or lost admin since
        // the last reply loses them here.
        isAdmin = 0
        isHasShangmai = 0
        // Walks from the end because the owner's entry is removed in place, and removal leaves the
        // lower, unvisited indices unchanged. Example: [A, owner, B] visits B at 2, then the owner
        // at 1 (the list becomes [A, B]), then A at 0. A seat entry grants isAdmin when it is the
        // owner's or an admin's.
        for (index in info.chatRoomDetails.microphoneUserList.size - 1 downTo  0) {
            val bean = info.chatRoomDetails.microphoneUserList[index]
            if (bean.userId == getUserId(mContext)) {
                isHasShangmai = 1
                if (bean.subjoinParameter.isHouseUser == 0 && bean.subjoinParameter.isAdmin != 0) {
                    isAdmin = 1
                } else if (bean.subjoinParameter.isHouseUser != 0) {
                    isAdmin = 1
                }
            }

            if (bean.userId == ownerId) {
                houseUserInfo = info.chatRoomDetails.microphoneUserList.removeAt(index)
                houseUserInfo?.isEmpty = 0
            }
        }

        // The user's own record can grant admin even when the user is not on a mic.
        if (info.chatRoomUserCurrentRecordsInfo.userId == getUserId(mContext)) {
            if (info.chatRoomUserCurrentRecordsInfo.isAdmin != 0) {
                isAdmin = 1
            }
        }

        // From here on, mListRoom holds the mic users without the owner; the owner is shown on a
        // separate card.
        mListRoom.addAll(info.chatRoomDetails.microphoneUserList)

        //向服务器链接房间
        requestEnterRoom()

        //底部必要按钮
        if (isOwner != 0) {
            // The seat button is hidden for the owner and shown for everyone else.
            mView.findViewById<ImageView>(R.id.shangmai_tip_img).visibility = View.INVISIBLE
        } else {
            mView.findViewById<ImageView>(R.id.shangmai_tip_img).visibility = View.VISIBLE
        }

        // The selected state mirrors isHasShangmai, so the icon shows whether the user is on a
        // mic.
        mView.findViewById<ImageView>(R.id.shangmai_tip_img).isSelected = isHasShangmai != 0
        mView.findViewById<ImageView>(R.id.shangmai_tip_img)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // A user on a mic gets the leave confirmation for their own id; anyone else
                    // gets the apply confirmation.
                    if (isHasShangmai != 0) {
                        //下麦
                        requestXiamai(getUserId(mContext))
                    } else {
                        //申请上麦
                        requestShenqingShangmai()
                    }
                }
            })

        //禁音
        if (isHasShangmai != 0) {
            mView.findViewById<ImageView>(R.id.shengyin_tip_img).visibility = View.VISIBLE
        } else {
            mView.findViewById<ImageView>(R.id.shengyin_tip_img).visibility = View.INVISIBLE
        }
        // For the owner the mute state comes from the room's isBlanking; for others it comes from
        // the user's own record. The local mic is muted or unmuted to match on every refresh.
        mView.findViewById<ImageView>(R.id.shengyin_tip_img).isSelected = if (isOwner != 0) info.chatRoomDetails.isBlanking != 0 else info.chatRoomUserCurrentRecordsInfo.isBlanking != 0

        if (mView.findViewById<ImageView>(R.id.shengyin_tip_img).isSelected) {
            ChatRoomInstance.muteLocalAudio(mContext,true)
        } else {
            ChatRoomInstance.muteLocalAudio(mContext,false)
        }

        mView.findViewById<ImageView>(R.id.shengyin_tip_img).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // Flips the flag on the captured info and changes the local mic at once.
                // requestBimaiKaimai then reports the change for the user's own id, and the next
                // refresh rebuilds the state from the server.
                if (isOwner != 0) {
                    if (info.chatRoomDetails.isBlanking != 0) {
                        info.chatRoomDetails.isBlanking = 0
                        ChatRoomInstance.muteLocalAudio(mContext,false)
                    } else {
                        info.chatRoomDetails.isBlanking = 1
                        ChatRoomInstance.muteLocalAudio(mContext,true)
                    }
                } else {
                    if (info.chatRoomUserCurrentRecordsInfo.isBlanking != 0) {
                        info.chatRoomUserCurrentRecordsInfo.isBlanking = 0
                        ChatRoomInstance.muteLocalAudio(mContext,false)
                    } else {
                        info.chatRoomUserCurrentRecordsInfo.isBlanking = 1
                        ChatRoomInstance.muteLocalAudio(mContext,true)
                    }
                }

                //闭麦开麦
                requestBimaiKaimai(getUserId(mContext))
            }
        })

        //声音屏蔽
        mView.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text)
            .setOnClickListener(MuteAudioClickListener(mView, this, info))

        /**
         * 房间数据设置(房主和麦位)
         */
        //剩余麦位用空位补齐
        for (index in 1 until  info.chatRoomDetails.sumMicrophoneCount - mListRoom.size) {
            val bean = PersonInfoBean()
            bean.isEmpty = 1
            mListRoom.add(bean)
        }

        // The owner card is drawn from houseUserInfo, which may still hold an earlier reply's
        // entry if the owner is absent from this one.
        initFangzhuView(houseUserInfo)

        // A full rebind, because the list was rebuilt rather than edited.
        mAdapterRoom?.notifyDataSetChanged()

        //为了首次进入把所有音频设置一次
        for (bean in mListRoom) {
            // Applies the remote-audio block from shengyin_pingpi_tip_text's selected state to
            // every seat except the user's own. The owner is handled separately below, since the
            // owner is no longer in mListRoom.
            if (bean.userId != getUserId(mContext)) {
                ChatRoomInstance.muteRemoteAudio(mContext, bean.userId.toString(), mView.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text).isSelected)
            }
        }

        if (ownerId != getUserId(mContext)) {
            ChatRoomInstance.muteRemoteAudio(mContext, ownerId.toString(), mView.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text).isSelected)
        }


        //设置申请上麦弹窗
        if (info.applyWheatServingRecords.details.sendUserId != getUserId(mContext)) {
            // Restores a pending application from the reply for the owner or an admin. It applies
            // only when the record is for this room and was not sent by the user, and uses the
            // same one-dialog guard as push type 19.
            if (info.applyWheatServingRecords.chatRoomId == objectId.toString() && (isOwner != 0 || isAdmin != 0)) {
                if (isAttach()) {
                    //弹窗已在显示时不再继续
                    if (shenqingShangmaiDialog?.dialog == null || !shenqingShangmaiDialog!!.dialog!!.isShowing) {
                        shenqingShangmaiDialog = AppTipDialogFragment.newInstance(
                            info.applyWheatServingRecords.content ?: "",
                            "申请上麦", R.color.gray_3, true, false,
                            "同意", "拒绝"
                        )
                        shenqingShangmaiDialog?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                requestShangmaiShenhe(1, info.applyWheatServingRecords.details.sendUserId)
                            }

                            override fun onDismissClick() {
                                requestShangmaiShenhe(0, info.applyWheatServingRecords.details.sendUserId)
                            }

                            override fun onDestroy() {
                                shenqingShangmaiDialog = null
                            }
                        }

                        shenqingShangmaiDialog?.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
                    }
                }
            }
        }

        //设置邀请上麦弹窗
        if (info.inviteWheatServingRecords.chatRoomId == objectId.toString() && isAttach()) {
            // Restores a pending invite for this room for any attached user. It shares the
            // one-dialog guard with push type 17, so a push and a refresh cannot open two dialogs.
            if (yaoqingShangmaiDialog?.dialog == null || !yaoqingShangmaiDialog!!.dialog!!.isShowing) {
                yaoqingShangmaiDialog = AppTipDialogFragment.newInstance(
                    info.inviteWheatServingRecords.content ?: "",
                    "邀请上麦", R.color.gray_3, true, false,
                    "同意", "拒绝"
                )
                yaoqingShangmaiDialog?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {

                        requestShangmaiTongyiJujue(1)
                    }

                    override fun onDismissClick() {

                        requestShangmaiTongyiJujue(0)
                    }

                    override fun onDestroy() {
                        yaoqingShangmaiDialog = null
                    }
                }

                yaoqingShangmaiDialog?.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
            }
        }
    }

    /**
     * 初始化view
     */
    private fun initFangzhuView(roomInfo: PersonInfoBean?){
        // Draws the owner card outside the grid and returns early when there is no owner entry.
        val view=mView
        if(roomInfo == null){
            return
        }
        // The mute badge shows when the owner's mic is off or the owner is banned from posting.
        if(roomInfo.isBlanking!=0 || roomInfo.isBannedToPost!=0){
//            禁音
            view.findViewById<ImageView>(R.id.jingyin_tip_img_fangzhu).visibility=View.VISIBLE
        }else{
            view.findViewById<ImageView>(R.id.jingyin_tip_img_fangzhu).visibility=View.GONE
        }
        // initViewData sets isEmpty to 0 on the owner's entry, so the empty-card branch runs only
        // for an entry flagged empty in some other way.
        if(roomInfo.isEmpty != 0){
            view.findViewById<CircleImageView>(R.id.header_icon_img_fangzhu).visibility= View.GONE
            view.findViewById<FrameLayout>(R.id.kongwei_tip_layout_fangzhu).visibility= View.VISIBLE
            view.findViewById<TextViewApp>(R.id.dianji_shangmai_tip_fangzhu).visibility=View.VISIBLE
            view.findViewById<TextViewApp>(R.id.name_text_fangzhu).visibility=View.GONE
        }else{
            view.findViewById<FrameLayout>(R.id.kongwei_tip_layout_fangzhu).visibility= View.GONE
            view.findViewById<CircleImageView>(R.id.header_icon_img_fangzhu).visibility= View.VISIBLE
            view.findViewById<CircleImageView>(R.id.header_icon_img_fangzhu).setCircleImageUrl(roomInfo.headIcon,R.drawable.morentouxiang_update)
            view.findViewById<TextViewApp>(R.id.dianji_shangmai_tip_fangzhu).visibility=View.GONE
            view.findViewById<TextViewApp>(R.id.name_text_fangzhu).visibility=View.VISIBLE
            view.findViewById<TextViewApp>(R.id.name_text_fangzhu).text=roomInfo.nickname
            // A colored nickname uses the entry's color value with white as fallback; otherwise
            // the text is plain white.
            if(roomInfo.useInColorNickName !=null) {
                AppUtil.setNichengYanse(mContext, roomInfo.useInColorNickName.colorValue,
                    view.findViewById(R.id.name_text_fangzhu),R.color.white)
            }else{
                view.findViewById<TextViewApp>(R.id.name_text_fangzhu).setTextColor(mView.resources.getColor(R.color.white))
            }

        }
//    头像特效
        if(roomInfo.avatarFrameInfo!=null) {
            // The frame animation is shown when avatarFrameInfo exists. Otherwise it is stopped
            // and hidden, so an earlier frame does not remain.
            ModuleUtil.loadGiftAnimation(
                mContext, roomInfo.avatarFrameInfo.gifUrl, "",
                view.findViewById(R.id.header_icon_img_txk_fangzhu)
            )
            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_fangzhu).visibility=View.VISIBLE
        }else{
            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_fangzhu).stopAnimation(true)
            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_fangzhu).visibility=View.INVISIBLE
        }
            view.findViewById<TextViewApp>(R.id.fangzhu_tip_text).text="房主"
            // The owner label depends on isHouseUser; the admin label shows only for non-owner
            // admins, so at most one of the two is visible.
            view.findViewById<TextViewApp>(R.id.fangzhu_tip_text).visibility=if(roomInfo.subjoinParameter.isHouseUser!=0) View.VISIBLE else View.GONE
            view.findViewById<TextViewApp>(R.id.guanliyuan_tip_text_fangzhu).text="管理员"
            view.findViewById<TextViewApp>(R.id.guanliyuan_tip_text_fangzhu).visibility=if(roomInfo.subjoinParameter.isHouseUser==0 && roomInfo.subjoinParameter.isAdmin!=0) View.VISIBLE else View.GONE
            view.findViewById<ImageView>(R.id.juewei_tip_img_fangzhu).visibility=if(roomInfo.currentIcoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.findViewById<ImageView>(R.id.juewei_tip_img_fangzhu).setImageURL(roomInfo.currentIcoUrl)
            view.findViewById<LinearLayout>(R.id.fangzhu_info_layout).setOnClickListener {
                if(AppUtil.isFastClick())return@setOnClickListener
                // Tapping an empty owner card shows a toast if the user's id is already on a seat,
                // and otherwise opens the apply confirmation. A filled card opens that user's info
                // dialog.
                if(roomInfo.isEmpty!=0){
                    var isHas=false
                    var isHasIndex=-1
                    var isHaInfo:PersonInfoBean?=null
                    for(index in 0..mListRoom.size-1){
                        val roomInfo=mListRoom[index]
                        if(roomInfo.userId==getUserId(mContext)){
                            isHas=true
                            isHasIndex=index
                            isHaInfo=roomInfo
                        }
                    }
                    if(isHas  && isHaInfo!=null && isHasIndex>=0 && isHasIndex <= mListRoom.size-1 && houseUserInfo !=null){
                        mContext.showToastCenterText("你已经在麦位上了")
                    }else{
                        requestShenqingShangmai()
                    }
                }else{
                    ChatRoomUserInfoDialogFragment.newInstance(isOwner,isAdmin,roomInfo.userId,objectId,ownerId,chatRoomInfo).show(mContext.supportFragmentManager, ChatRoomUserInfoDialogFragment::class.java.name)
                }
            }

    }




    /**
     * 打开充值弹框
     */
    fun openChongzhiJinbiDialog() {
        // Opens only when there is no prompt yet or its dialog is not showing. Confirming opens
        // ViewPagerListActivity with type 17, and the listener's onDestroy clears the reference.
        if(mFragmentChongzhiTip==null ||(mFragmentChongzhiTip  !=null && (mFragmentChongzhiTip!!.dialog==null || !mFragmentChongzhiTip!!.dialog!!.isShowing()))) {
            LogUtil.show("openChongzhiJinbiDialog","openChongzhiJinbiDialog")
            mFragmentChongzhiTip = ChongzhiTipDialogFragment.newInstance()
            mFragmentChongzhiTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                    mFragmentChongzhiTip = null
                }

                override fun onConfirmClick() {
                    ViewPagerListActivity.newInstance(mContext,
                        17, "钱包")
                }
            }
            mFragmentChongzhiTip?.show(mContext.supportFragmentManager, ChongzhiTipDialogFragment::class.java.name)
        }
    }

    /**
     * 初始化头像列表
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // With clipToPadding off, items can draw into the padding area while scrolling.
        recyclerView.clipToPadding = false
        val mainRecyclerAdapter: MainRecyclerAdapter = MainRecyclerAdapter(this, list, R.layout.chatroom_item_room_person_list, list)
        mainRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(i: Int, itemHolder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // On an empty seat, the user gets a toast if already on a seat or if they are the
                // owner, and otherwise the apply confirmation. A filled seat opens that person's
                // info dialog.
                val bean = list[i]
                if (bean.isEmpty != 0) {
                    var contain = false
                    var deletePersonInfo: PersonInfoBean? = null
                    var deletePosition = -1
                    for ((position, item) in list.withIndex()) {
                        if (item.userId == getUserId(mContext)) {
                            contain = true
                            deletePersonInfo = item
                            deletePosition = position
                        }
                    }
                    if (contain && deletePersonInfo != null && deletePosition >= 0 && deletePosition <= list.size - 1) {
                        showToastCenterText(mContext, "你已经在麦位上了")
                        return
                    }

                    when {
                        houseUserInfo != null -> {
                            if (houseUserInfo!!.userId == getUserId(mContext)) {
                                showToastCenterText(mContext, "你已经在麦位上了")
                                return
                            }
                            requestShenqingShangmai()
                        }
                        houseUserInfo == null -> requestShenqingShangmai()
                    }
                } else {
                    val instance = ChatRoomUserInfoDialogFragment.newInstance(isOwner, isAdmin, bean.userId, objectId, ownerId, chatRoomInfo)
                    instance.show(mContext.supportFragmentManager, ChatRoomUserInfoDialogFragment::class.java.name)
                }
            }
        })
        // Four columns. A change duration of 0 makes the voiceAnim payload updates redraw without
        // a fade.
        val layoutManager = GridLayoutManager(mContext, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator?.changeDuration = 0L
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mainRecyclerAdapter

        return mainRecyclerAdapter
    }

    /**
     * 开麦闭麦接口
     */
    private fun requestBimaiKaimai(userId: Int) {
        // Sends the room and the target user id. The result is shown only as a toast; the mute
        // state already changed locally.
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.toUserId = userId.toString()
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().kaimaibimai(requestBody),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 上麦申请管理员审核
     * @param isAgree Int
     * @param applyUserId Int
     */
    private fun requestShangmaiShenhe(isAgree: Int, applyUserId: Int) {
        // isAgree is 1 to accept or 0 to refuse. Both values go as strings together with the
        // applicant's id.
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.isAgree = isAgree.toString()
        requestBody.applyUserId = applyUserId.toString()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().shangmaiShenhe(requestBody),
            mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * 同意拒绝上麦申请
     */
    private fun requestShangmaiTongyiJujue(isAgree: Int) {
        // Answers an invite for the current user, sending isAgree as 1 or 0 with no user id.
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.isAgree = isAgree.toString()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().shangmaiTongyiJujue(requestBody),
            mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * 获取红包信息
     */
    private fun requestHongbaoInfo() {
        //无红包
        if(redPacketId<=0){
            return
        }
        // Stores the reply. The shake runs only while the packet can be drawn and has not been
        // (isCanDrawDown 1, isDrawDown 0), and it is created only while no animator exists. Any
        // other state or an error stops it. An error also clears redPacketInfo, so the next click
        // goes to the claim prompt.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getHongbaoInfo(redPacketId),
            mContext, this,
            object : HttpObserver<KindInfoBean>(mContext) {
                override fun next(t: BaseResponse<KindInfoBean>) {
                    redPacketInfo = t.data
                    //未领取且可领取
                    if(redPacketInfo!=null&&redPacketInfo!!.isCanDrawDown==1&&redPacketInfo!!.isDrawDown==0){
                        //开启动画
                        if (viewAnimatorRedPacket == null) {
                            // Scales out and back while rocking 6 degrees each way, at a linear
                            // pace, looping until cancelled.
                            viewAnimatorRedPacket = ViewAnimator.animate(
                                mView.findViewById<ImageView>(R.id.hongbao_img)
                            ) //缩放
                                .scale(1f, 1.2f, 1f)
                                //旋转
                                .rotation(0f, -6f, 0f, 6f, 0f) //重复次数
                                .repeatCount(ValueAnimator.INFINITE) //动画时长
                                .duration(600) //插入器
                                .interpolator(LinearInterpolator())
                                .start()
                        }
                    }else{//隐藏动画
                        viewAnimatorRedPacket?.cancel()
                        viewAnimatorRedPacket=null
                    }
                }

                override fun error(errorInfo: String) {
                    //隐藏动画
                    viewAnimatorRedPacket?.cancel()
                    viewAnimatorRedPacket=null
                    redPacketInfo=null
                }
            })
    }

    /**
     * 领取红包
     */
    private fun requestLingquHongbao() {
        //无红包
        if(redPacketId<=0){
            return
        }
        // Returns when there is no packet. Otherwise it only asks for confirmation;
        // RequestLingquHongbaoListener receives the fragment and handles the answer.
        val instance = AppTipDialogFragment.newInstance("确定领取房间内红包吗？", "领取红包", R.color.gray_3, true, true, "确定", "取消")
        instance.mOnDismissListener = RequestLingquHongbaoListener(this)
        instance.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 切换麦位接口数据
     */
    private fun requestQiehuanMaiwei(wheatType: Int) {
        // On success nothing is done here; only errors are reported through errorInfoCommon.
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.wheatBit = wheatType.toString()
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().qiehuanmaiwei(requestBody),
            mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    //无需回调
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * 申请上麦，确定弹窗
     */
    private fun requestShenqingShangmai() {
        // Both seat actions go through a confirmation dialog first; the listener receives the
        // fragment, and for leaving also the user id.
        val instance = AppTipDialogFragment.newInstance("确定申请上麦吗？", "申请上麦", R.color.gray_3, true, true, "确定", "取消")
        instance.mOnDismissListener = ShenqingShangmaiDismissListener(this)
        instance.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 下麦点击事件，弹窗点击确定下麦
     */
    private fun requestXiamai(userId: Int) {
        val instance = AppTipDialogFragment.newInstance("确定下麦吗？", "下麦", R.color.gray_3, true, true, "确定", "取消")
        instance.mOnDismissListener = XiamaiDismissListener(this, userId)
        instance.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 修改房间公告
     */
    fun requestUpdateGonggao(noticeText: String) {
        // Public so other components can call it. It sends the new notice text and reports only a
        // toast, without refreshing the room itself.
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.noticeText = noticeText
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().updateRoomGonggao(requestBody),
            mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     *  修改上麦服务模式
     */
    fun requestUpdateShangmaiMoshi(wheatServingType: Int) {
        // Sends the new serving type for this room and only shows the server message.
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.wheatServingType = wheatServingType.toString()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().updateShangmaiMoshi(requestBody),
            mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    override fun getLayoutId() = R.layout.chatroom_fragment_chatroom_info

    private fun initMainPersonRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>,
    ): BaseRecyclerAdapter<PersonInfoBean> {
        // Any avatar in the strip opens the full viewer list rather than that person's details.
        val adapter = ChatRoomPersonAdapter(list, R.layout.chatroom_item_guanzhong_top_person_list, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(
                position: Int, holder: RecyclerView.ViewHolder
            ) {
                if (AppUtil.isFastClick()) return
                val item = list[position]
                ChatRoomPersonListDialogFragment.newInstance(
                    objectId, 0,
                    isOwner, isAdmin, ownerId, chatRoomInfo, chatRoomInfo?.chatRoomDetails?.onlineUserCount ?: 0
                ).show(mContext.supportFragmentManager, ChatRoomPersonListDialogFragment::class.java.name)
            }
        })
        // A horizontal strip with change animations turned off.
        val manager = LinearLayoutManager(mContext).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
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
        // Rebinds the comment list, then posts the timer restart to the view's queue, so
        // auto-scrolling resumes toward the new bottom once the change has been laid out.
        mAdapterComment?.notifyDataSetChanged()
        mView!!.findViewById<RecyclerView>(R.id.recycler_view_comment).post {
            cancelTimer()
            startTimer()
        }
    }

    //开始滚动弹幕到最底部轮询
    private fun startTimer() {
        // Does nothing until initTimer has created timerUtilScroll.
        timerUtilScroll?.startTimer(
            mContext, requestScrollDelayDuration, requestScrollDuration
        )
    }

    //结束滚动弹幕到最底部轮询
    private fun cancelTimer() {
        timerUtilScroll?.cancelTime()
    }


    //RecyclerView是否到达最底部
    private fun isSlideBot(recyclerView: RecyclerView): Boolean {
        // canScrollVertically(1) is false when no more content lies below, so this returns true at
        // the bottom and the tick stops scrolling.
        return !recyclerView.canScrollVertically(1)
    }

    //RecyclerView是否到达最顶部
    private fun isSlideTop(recyclerView: RecyclerView): Boolean {
        return !recyclerView.canScrollVertically(-1)
    }

    //弹幕滚动到最底部的轮询
    private fun initTimer(recyclerView: RecyclerView) {
        isTouch = false
        // Each tick scrolls 2 pixels down while there are comments, the list is not at the bottom
        // and nobody is touching it. New lines therefore creep into view instead of jumping.
        timerUtilScroll = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                if (mListComment.isNotEmpty() && !isSlideBot(recyclerView) && !isTouch) {
                    recyclerView.scrollBy(0, 2)//下滑多少距离,如果小于0就是上滑
                }
            }

        })
        // A fling keeps isTouch set until the list is idle, so auto-scroll does not fight a fling
        // in progress.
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
        // On a down event the parent is told not to intercept, so a vertical drag stays in the
        // comment list; up and cancel hand control back. Interception returns false, so the
        // RecyclerView still scrolls normally.
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                LogUtil.show(
                    "onTouchEvent:${e.action}===${MotionEvent.actionToString(e.action)}",
                    "RecyclerView触摸"
                )
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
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
                return false
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                LogUtil.show("onRequestDisallowInterceptTouchEvent", "RecyclerView触摸")
            }
        })
        // Calls performClick on a down event for accessibility. Returning false leaves the event
        // to the RecyclerView's own handling.
        recyclerView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.performClick()
                }
            }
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
        // The gaps in dp, converted to pixels, are passed to the comment adapter. nameW and textW
        // are screen width minus fixed margins.
        val gapWidthY = AppUtil.dp2px(12f)
        val gapWidthX = AppUtil.dp2px(10f)
        val gapWidthYList = AppUtil.dp2px(4f)
        val nameW = AppUtil.getDisplayW() - AppUtil.dp2px(12f) - AppUtil.dp2px(36f)
        val textW = AppUtil.getDisplayW() - AppUtil.dp2px(12f)
        val adapterComment = MainCommentRecyclerAdapter(this, list, gapWidthX, gapWidthYList, gapWidthY, R.layout.chatroom_item_room_comment_list, list)
        adapterComment.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }
        })
        // stackFromEnd pins short lists to the bottom, so the newest line sits just above the
        // input, as in a chat.
        val manager = LinearLayoutManager(mContext).apply {
            stackFromEnd = true
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.apply {
            layoutManager = manager
            adapter = adapterComment
        }
        return adapterComment
    }

    /**
     * This and the delegate callbacks below only write to the log; the volume callback does
     * nothing, since speaking state comes from the type 7 bus event.
     */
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

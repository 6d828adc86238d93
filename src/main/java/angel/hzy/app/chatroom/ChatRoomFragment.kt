package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.custom.ChongzhiTipDialogFragment
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.websocket.WebSocketChatRoomUtil
import com.github.florent37.viewanimator.ViewAnimator
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import java.util.ArrayList

class ChatRoomFragment : BaseFragment(), TRTCVoiceRoomDelegate {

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

        fun newInstance(objectId: Int, entryType: Int): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            val bundle = Bundle()
            // These keys must match the ones read in onCreate.
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    var isOwner = 0

    private var isExitingLastRoom = false

    private var isEnterRoom = false

    private val requestScrollDelayDuration: Long = 8 //循环滚动 延迟
    private val requestScrollDuration: Long = 8 //循环滚动 间隔

    private var isVoiceingFangzhu = 0

    private var viewAnimatorRedPacket: ViewAnimator? = null

    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment? = null

    private var yaoqingShangmaiDialog: AppTipDialogFragment? = null
    private var shenqingShangmaiDialog: AppTipDialogFragment? = null

    private var backgroundUrl: String? = ""

    var isAdmin = 0
    var objectId = 0
    var ownerId = 0
    var redPacketId = 0

    private var isHasShangmai = 0

    private var redPacketInfo: KindInfoBean? = null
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

    private var isInvokeingDelayRoom = false
    private var isInvokeingDelayFangzhu = false
    private var isTouch = false

    private var mAdapterRoom: BaseRecyclerAdapter<PersonInfoBean>? = null
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null
    private var mAdapterComment: BaseRecyclerAdapter<JPushBean>? = null

    val mListRoom: ArrayList<PersonInfoBean> = ArrayList()
    private val mListPerson: ArrayList<PersonInfoBean> = ArrayList()
    private val mListComment: ArrayList<JPushBean> = ArrayList()

    private var houseUserInfo: PersonInfoBean? = null
    private var timerUtilScroll: TimerUtil? = null
    private var executorObjInstanceVoiceFangzhu: ExecutorObjInstance? = null
    private var executorObjInstanceVoiceRoom: ExecutorObjInstance? = null

    override fun getEmptyLayout(): View {
        // Valid only after the view has been created, since mView is asserted non-null.
        val view = mView!!.findViewById<LinearLayout>(R.id.root_layout)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, entryType and objectId stay 0, which is ENTRY_TYPE_CHAT_ROOM.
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

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the view exists there is nothing to build; onCreateView builds the root if the
        // page is already visible.
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()

        executorObjInstanceVoiceFangzhu?.destroy()
        executorObjInstanceVoiceRoom?.destroy()

        viewAnimatorRedPacket?.cancel()
        viewAnimatorRedPacket = null
        // Stays true unless isBackPressShouqi ran, so only a real close exits the room, flags the
        // main activity to close the chat-room socket, and drops the connection.
        if (isDestroyAct) {
            requestExitRoom()
            setCloseWebSocketChatRoomFromMainAct(mContext!!, true)
            val webSocketUtil = getWebSocketUtil()
            webSocketUtil?.closeConnect()
        }
    }

    private fun finishRoomIsFromOwner() {
        if (isOwner != 0) {
            mContext!!.finish()
        } else {
            mContext!!.finish()
        }
    }

    fun isBackPressShouqi(): Boolean {
        // Must be cleared before finish(), so that onDestroy leaves the room and the WebSocket
        // open while the room is handed to the float view.
        isDestroyAct = false
        FloatUtil.setChatRoomInfo(chatRoomInfo)
        mContext!!.finish()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initView(mView: View) {
        // The room is on screen again, so the floating room and gift views are cleared and
        // stopped.
        FloatUtil.setChatRoomInfo(null)
        FloatUtil.stopFloatView()
        FloatGiftMsgUtil.setChatInfo(null)
        FloatGiftMsgUtil.stopFloatView()
        executorObjInstanceVoiceFangzhu = ExecutorObjInstance()
        executorObjInstanceVoiceRoom = ExecutorObjInstance()

        val shangmaiTipImg = mView.findViewById<ImageView>(R.id.shangmai_tip_img)
        // INVISIBLE keeps the tip's layout space, while the red-packet tip below uses GONE and
        // gives its space up.
        shangmaiTipImg.visibility = View.INVISIBLE

        val shengyinTipImg = mView.findViewById<ImageView>(R.id.shengyin_tip_img)
        shengyinTipImg.visibility = View.INVISIBLE

        val hongbaoTipLayout = mView.findViewById<LinearLayout>(R.id.hongbao_tip_layout)
        hongbaoTipLayout.visibility = View.GONE

        ChatRoomInstance.initTRTCCloud()

        //根据状态栏高度设置顶部边距
        val viewTemp = mView.findViewById<View>(R.id.view_temp_chatroom)
        // The same status-bar height is used as the top margin of all three spacer views.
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
        mAdapterRoom = initMainRecyclerAdapter(recyclerViewRoom, mListRoom)

        //正在聊天页 头像
        val recyclerViewPerson = mView.findViewById<RecyclerView>(R.id.recycler_view_person)
        mAdapterPerson = initMainPersonRecyclerAdapter(recyclerViewPerson, mListPerson)

        //正在聊天页 评论列表
        mListComment.clear()
        val pushBean = JPushBean().apply {
            this.pushType = -1
            this.content = "欢迎来到天使Angel，平台严禁未成年人充值打赏，严禁以陪玩等方式诱导打赏私下交易，" +
                    "严禁涉黄涉政、谩骂等内容，清注意财产安全，谨防网络。"
        }
        mListComment.add(pushBean)


        val recyclerViewComment = mView.findViewById<RecyclerView>(R.id.recycler_view_comment)
        mAdapterComment = initMainCommentRecyclerAdapter(recyclerViewComment, mListComment)

        val layoutMoreInfo = mView.findViewById<LinearLayout>(R.id.chatroom_more_info_layout)
        layoutMoreInfo.visibility = View.INVISIBLE

        // The empty listener takes taps on the panel so that they do not reach the views beneath
        // it.
        mView.findViewById<LinearLayout>(R.id.chatroom_more_info_layout)
            .setOnClickListener { }
        initTimer(recyclerViewComment)
    }

    private fun getWebSocketUtil(): WebSocketChatRoomUtil? {
        return mWebSocketUtil
    }

    /**
     * 开启webSocket
     */
    private fun startWebSocketService(lastZhiboId: String) {
        // Only a logged-in user with a non-zero id gets a connection; otherwise any existing one
        // is closed.
        if (StringUtil.getIsLoginOnly() && StringUtil.getUserId() != 0) {
            // Passes false so the main activity does not close the chat-room socket that is about
            // to be opened.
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
                return
            }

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

}

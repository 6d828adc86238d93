package angel.hzy.app.custom

import android.view.View
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.ChatCallInfoFragment
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.websocket.WebSocketEvent
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Chat screen for one conversation: mList holds the messages shown, conversationId is the other
 * user's id, and updates arrive as WebSocket pushes and EventBus events.
 */
class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var mAdapter: ChatRecyclerAdapterCustom? = null
    private var conversationId: String = ""
    private val mList: ArrayList<ChatInfoBean> = arrayListOf()

    /*
     *监听信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        //1.将服务器的数据拿出来转换器
        val data = AppUtil.getWebSocketBean(event.message)?.data
        if (null != data) {
            LogUtil.show("WebSocketEvent ChatFragmentCustom  推送data.type:${data.pushType}   data.content:${data.content}   data.title:${data.title}", "WebSocketUtil")
            if (data.pushType == 2) {
                // The 500 ms pause runs on an executor thread, so the main-thread event handler
                // returns at once.
                ExecutorObj.newExecutorService().execute {
                    Thread.sleep(500)
                    for (chatInfoBean in mList) {
                        for (v in data.list) {
                            // Null ids in data.list are skipped. An id that appears twice just
                            // sets isRead to 1 again.
                            if (v != null && chatInfoBean.id == v) {
                                chatInfoBean.isRead = 1
                            }
                        }
                    }
                    notifyDataSetChanged()
                }
            } else if (data.pushType == 17) {
                ExecutorObj.newExecutorService().execute {
                    Thread.sleep(500)
                    for (chatInfoBean in mList) {
                        if (chatInfoBean.id == data.id) {
                            chatInfoBean.isRevocation = 1
                        }
                    }
                    notifyDataSetChanged()
                }
            } else if (data.pushType == 1) {
                // Pushes from anyone other than the open conversation are dropped. sendUserId is
                // compared as a string with conversationId.
                if (data.details.sendUserId.toString() != conversationId)
                    return
                val sendMsg = ChatInfoBean()
                sendMsg.id = data.details.id
                sendMsg.msgType = data.details.msgType
                sendMsg.sendUserId = data.details.sendUserId
                sendMsg.sendUserHeadIcon = data.details.sendUserHeadIcon
                sendMsg.sendUserNickname = data.details.sendUserNickname
                sendMsg.content = data.details.content
                sendMsg.sendTime = data.details.sendTime
                //提前处理消息
                sendMsg.chatInfoExtBean = AppUtil.getChatExtBean(sendMsg.content)
                // Messages whose extension msgType is 2, 3, 6, 60 or 61 are not shown. They still
                // go through the red packet, gift and read-receipt steps below.
                if (sendMsg.chatInfoExtBean != null && (sendMsg.chatInfoExtBean.msgType == 2 || sendMsg.chatInfoExtBean.msgType == 3 || sendMsg.chatInfoExtBean.msgType == 6 || sendMsg.chatInfoExtBean.msgType == 60 || sendMsg.chatInfoExtBean.msgType == 61)) {

                } else {
                    mList.add(sendMsg)
                    notifyDataSetChanged()
                    if (mAdapter != null)
                        // Scrolls to the last adapter position. It is skipped while no adapter is
                        // set.
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
                }
                //接受的数据可能是红包消息 更新本地数据的红包状态
                if (sendMsg.msgType == 5) {
                    val mChatExtBean = AppUtil.getChatExtBean(sendMsg.content)
                    if (mChatExtBean != null) {
                        val redPacketBean = mChatExtBean.redPacketInfo
                        if (redPacketBean != null) {
                            // Extension msgType 8 gets no status update. Otherwise the nested
                            // chatInfo is used when present, and the received message when it is
                            // not.
                            if (mChatExtBean.msgType != 8) {
                                requestUpdateHongbaoStatus(redPacketBean, mChatExtBean.chatInfo ?: sendMsg)
                            }
                        }
                    }
                }
                //收到礼物动画
                if (!sendMsg.content.isNullOrEmpty() && sendMsg.msgType == 5) {
                    sendMsg.chatInfoExtBean = AppUtil.getChatExtBean(sendMsg.content)
                    if (sendMsg.chatInfoExtBean != null && sendMsg.chatInfoExtBean.giftInfo != null) {
                        // 初始化回调
                        findViewById<SVGAImageView>(R.id.gift_gif_img).loops = 1
                        findViewById<SVGAImageView>(R.id.gift_gif_img).callback = object : SVGACallback {
                            override fun onPause() {
                                LogUtil.show("onPause", "SVGAImageView")
                            }

                            override fun onFinished() {
                                LogUtil.show("onFinished", "SVGAImageView")
                                findViewById<SVGAImageView>(R.id.gift_gif_img).visibility = View.GONE
                            }

                            override fun onRepeat() {
                                LogUtil.show("onRepeat", "SVGAImageView")
                            }

                            override fun onStep(frame: Int, percentage: Double) {
                                LogUtil.show("onStep frame:${frame}  percentage:${percentage}", "SVGAImageView")
                            }
                        }
                        //播放动画
                        ModuleUtil.loadGiftAnimation(mContext, sendMsg.chatInfoExtBean.giftInfo.gifUrl,"",findViewById<SVGAImageView>(R.id.gift_gif_img))
                    }
                }
                //更新已读状态
                requestSetChatYidu(data.details.id)
            }
        }
    }

    private fun requestSetChatYidu(id: Int) {
        // Ids of zero or below send no request. The server's reply is ignored either way.
        id.takeIf { it > 0 } ?: return
        val deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.id = id.toString()
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.setChatYidu(deleteChatInfo),
                mContext,
                this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                    }

                    override fun error(errorInfo: String) {
                    }
                })
    }

    //查看撤回消息信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerDataCustom.ChehuiInfoEvent) {
        // The caller filters out zero, and requestChehui also drops negative ids.
        if (event.msgId != 0) {
            requestChehui(event.msgId)
        }
    }

    private fun requestChehui(msgId: Int) {
        msgId.takeIf { it > 0 } ?: return
        val deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.id = msgId.toString()
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.setChehuiMsg(deleteChatInfo),
                mContext,
                this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                    }

                    override fun error(errorInfo: String) {
                        // A successful recall is silent. Only errors are shown to the user.
                        mContext.showToast(errorInfo)
                    }
                })
    }

    //删除消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRecyclerDataCustom.DeleteInfoEvent) {
        if (event.msgId != 0) {
            requestDeleteMsg(event.msgId)
        }
    }

    private fun requestDeleteMsg(msgId: Int) {
        msgId.takeIf { it > 0 } ?: return
        val deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.id = msgId.toString()
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.deleteMsg(deleteChatInfo),
                mContext,
                this,
                ChatActivityCustomDeleteMsgObserver(this, msgId, mContext)
        )
    }


    /**
     * index is taken before the local copy is added, so it is the new message's position in mList.
     * With 4 messages it is 4, and the send observer gets that value.
     */
    private fun requestSendGiftInfo(it: GiftListInfoBean.GiftListBean, str: String = "[礼物消息]") {
        val index: Int = mList.size
        showEmptyContentView()
        //添加到底部处理消息
        val sendMsg = ChatInfoBean()
        sendMsg.msgType = 5
        sendMsg.sendUserId = getUserId(mContext)
        sendMsg.sendUserHeadIcon = getUrl(this)
        sendMsg.sendUserNickname = getName(this)
        val msgExt = ChatInfoExtBean()
        msgExt.content = str
        msgExt.giftInfo = it
        sendMsg.content = AppUtil.toJsonCustom(msgExt)
        // The send time is the local clock, formatted as yyyy-MM-dd HH:mm:ss.
        sendMsg.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(sendMsg)
        notifyDataSetChanged()
        if (mAdapter != null)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)

        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        //发送聊天数据
        val requestBody = BaseRequestBody.DeleteChatInfo()
        requestBody.receiveUserId = conversationId
        requestBody.msgType = sendMsg.msgType.toString()
        requestBody.content = sendMsg.content
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.httpApi.sendChatContent(requestBody),
                mContext,
                this,
                ChatActivityCustomSendGiftObserver(this, index, mContext))

        // Called as soon as the request is issued, not when the server answers.
        sendMsgSuccess()
    }

    //发送音视频通话消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatCallInfoFragment.SendChatInfoEvent) {
        event.data?.let { requestSendYinshipin(it) }
    }

    class SendHongbaoEvent {
        var evenType: String = ""
        var info: RedPacketInfo? = null
        var type: Int = 0
    }

    //发送红包信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        // Only events tagged with this screen's context hash are handled, so other screens ignore
        // them. Only type 0 is sent, as msgType 8.
        if (event.evenType == mContext.hashCode().toString()) {
            if (event.info != null && event.type == 0) {
                requestSendHongbao(event.info!!, 8, "[红包消息]")
            }
        }
    }

    private fun requestSendYinshipin(bean: ChatInfoBean) {
        // The call is added to the list as received and nothing is sent to the server here. It
        // returns early when sending is not allowed.
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        //添加到底部
        mList.add(bean)
        notifyDataSetChanged()
        if (mAdapter != null)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        sendMsgSuccess()
    }
}

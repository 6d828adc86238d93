/*
 * Runs a group chat screen for one conversation id taken from the launch intent. History is
 * fetched in pages of 10 and passed to chatRecyclerData. EventBus handlers on the main thread
 * react to at-mentions, photos, videos, conversation changes and socket pushes. A push for this
 * conversation becomes a ChatInfoBean that may be appended to mList and scrolled into view, and it
 * can also start a red packet status update, a one-shot gift animation and a request carrying the
 * message id. The intent extras are read before super.onCreate, so the fields are already set when
 * the base setup runs.
 */
package angel.hzy.app.custom

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.websocket.WebSocketEvent

import com.google.gson.Gson
import com.opensource.svgaplayer.SVGACallback

import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import java.util.ArrayList
import kotlinx.android.synthetic.main.chat_main_layout.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatGroupActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * Every use in this class checks for null except the scroll after the first page loads, which
     * assumes the adapter exists by then.
     */
    var mAdapter: ChatRecyclerAdapterCustom? = null
    /**
     * Receives each loaded history page, and stopPlay hands off to it.
     */
    private var chatRecyclerData: ChatRecyclerDataCustom? = null

    /**
     * Sent as familyId in requests and compared with the familyId of each push; it defaults to "0"
     * when the extra is missing.
     */
    private var conversationId = ""
    private var toUserName = ""
    private var entryType = 0

    /**
     * Socket-pushed messages that pass the type filter in the WebSocketEvent handler are appended
     * here.
     */
    private val mList = ArrayList<ChatInfoBean>()

    /**
     * Resends a message's content with isFamily "1" and familyId set to this conversation, with
     * msgType turned into text (2 becomes "2"). The success callback is empty, so a reply changes
     * no list or view state.
     */
    private fun requestRetrySendChat(info: ChatInfoBean) {
        var deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.isFamily = "1"
        deleteChatInfo.familyId = conversationId
        deleteChatInfo.msgType = info.msgType.toString() + ""
        deleteChatInfo.content = info.content

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().sendChatContent(deleteChatInfo),
            mContext,
            this,
            object : HttpObserver<ChatInfoBean>(mContext) {
                override fun onSuccess(bean: BaseResponse<ChatInfoBean>) {
                }
            })
    }

    /**
     * Only type 6 is handled: the chosen member's at-mention span is inserted into the input, and
     * every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        if (event.type == 6) {
            chat_edit.addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
            //点击后显示键盘
            chat_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    chat_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Puts the cursor after the inserted mention so typing continues from the end
                    // of the text.
                    chat_edit.setSelection(chat_edit.getText()!!.length)
                    chat_edit.requestFocus()

                    AppUtil.showInput(this@ChatGroupActivityCustom)
                }
            })
        }
    }

    private fun stopPlay() {
        chatRecyclerData?.stopPlay()
    }

    /**
     * While the action panel is visible, back only hides it and resets the toolbar; the activity
     * closes only when the panel is already gone.
     */
    override fun onBackPressed() {
        if (flAction.visibility != View.GONE) {
            flAction.visibility = View.GONE
            jianpan_emoji_img.isSelected = false
            add_img.isSelected = false

            val sendContent = chat_edit.text
            // A null or empty input picks the first label and hides fasong_text, and any text
            // picks the second label and shows it.
            val sendString = if (sendContent == null || sendContent.isEmpty()) "常用语" else "发送"

            changyuyu_text.text = sendString
            changyuyu_text.visibility = View.VISIBLE
            changyongyu_tip_img.visibility = View.GONE
            fasong_text.visibility = if (sendContent == null || sendContent.isEmpty()) View.GONE else View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        conversationId = intent.getStringExtra("conversationId") ?: "0"
        toUserName = intent.getStringExtra("nameTitle") ?: ""

        // Falls back to the field's current value, 0, when the extra is absent.
        entryType = intent.getIntExtra("entryType", entryType)
        super.onCreate(savedInstanceState)
    }

    /**
     * Posts the refresh to the UI thread, so callers on any thread can use it; it does nothing
     * while mAdapter is null.
     */
    internal fun notifyDataSetChanged() {
        mContext.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the loading state, then asks for conversation info and the first history page.
     */
    private fun initData() {
        showEmptyLoading()

        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * Reissues the same two requests as initData after the base retry, without calling
     * showEmptyLoading here.
     */
    override fun retry() {
        super.retry()

        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * With isFirst, pageNum goes back to 1; otherwise the current pageNum is requested. Either way
     * 10 messages are asked for, so the first call fetches page 1 with up to 10 items.
     */
    private fun requestChatList(isFirst: Boolean) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().chatJiluListByFamilyId(conversationId, pageNum, 10),
            mContext,
            this,
            object : HttpObserver<ArrayList<ChatInfoBean>>(mContext) {
                override fun onSuccess(bean: BaseResponse<ArrayList<ChatInfoBean>>) {
                    chatRecyclerData?.insertList(bean.data, isFirst)

                    if (isFirst) {
                        // Only the first page refreshes the adapter and jumps to the newest item;
                        // with 10 items it scrolls to position 9. Later pages do neither here.
                        mAdapter?.notifyDataSetChanged()
                        recycler_view.scrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }

                override fun onFailed(error: String?) {
                    super.onFailed(error)

                    if (isFirst) {
                        // Only a failed first page replaces the screen with an error view whose
                        // action reruns initData; failures on later pages leave shown messages in
                        // place.
                        parentStatusLayout.showError(error as String) { initData() }
                    }
                }
            })
    }


    /**
     * All four parsers share one rule: null, empty or text without "{" returns null without
     * parsing, and a Gson failure is printed and also returns null. For example "hello" gives
     * null, while "{}" gives a bean with default fields.
     */
    private fun getMessageExt(message: String?): MessageExtBean? {
        if (!message.isNullOrEmpty() && message!!.contains("{")) {
            try {
                return Gson().fromJson(message, MessageExtBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getMessagePersonExt(message: String?): PersonInfoBean? {
        if (!message.isNullOrEmpty() && message!!.contains("{")) {
            try {
                return Gson().fromJson(message, PersonInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getMessageDataInfoExt(message: String?): DataInfoBean? {
        if (!message.isNullOrEmpty() && message!!.contains("{")) {
            try {
                return Gson().fromJson(message, DataInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getMessageGiftInfoExt(message: String?): GiftListInfoBean.GiftListBean? {
        if (!message.isNullOrEmpty() && message!!.contains("{")) {
            try {
                return Gson().fromJson(message, GiftListInfoBean.GiftListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        // Only the log line uses the thumbnail path; null is passed in its place when sending.
        LogUtil.show(
            "===event.path, event.thumbPath, event.duration====" + event.path + "=====" + event.thumbPath + "=========" + event.duration + "=",
            "chat"
        )
        requestSendVideo(event.path, null, event.duration)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {

        requestSendImg(event.path)
    }

    /**
     * A delete event closes the screen, and any other message event reloads the conversation info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        //如果是删除，则关闭对话窗口
        if (event.isDelete) {
            finish()
        } else {
            requestConversationInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        // A push without data is ignored, and only pushType 3 goes on to the handling below.
        val webSocketBean = AppUtil.getWebSocketBean(event.message)
        val jdata = webSocketBean?.data
        if (jdata != null) {
            LogUtil.show("WebSocketEvent ChatFragmentCustom  推送data.type:" + jdata.pushType + "   data.content:" + jdata.content + "   data.title:" + jdata.title, "WebSocketUtil")
            if (jdata.pushType == 3) {
                // The familyId is compared as text, so 12 matches "12"; with the default id "0"
                // only pushes for familyId 0 get through.
                if (jdata.details.familyId.toString() != conversationId) {
                    return
                }
                // Copies the pushed details field by field into a new ChatInfoBean, so later steps
                // work on a bean of the type the list holds.
                var chatBean = ChatInfoBean()
                chatBean.id = jdata.details.id
                chatBean.msgType = jdata.details.msgType
                chatBean.sendUserId = jdata.details.sendUserId
                chatBean.sendUserHeadIcon = jdata.details.sendUserHeadIcon
                chatBean.sendUserNickname = jdata.details.sendUserNickname
                chatBean.content = jdata.details.content
                chatBean.sendTime = jdata.details.sendTime
                chatBean.isFamily = jdata.details.isFamily
                chatBean.familyId = jdata.details.familyId
                chatBean.familyName = jdata.details.familyName
                chatBean.familyHeadIcon = jdata.details.familyHeadIcon
                chatBean.familySendMsgUserNicknameNew = jdata.details.familySendMsgUserNicknameNew

                chatBean.chatInfoExtBean = AppUtil.getChatExtBean(chatBean.content)

                // A push is listed when it has no ext bean, or when its ext msgType is none of 2,
                // 3, 6, 60 and 61. Those five types never reach mList, and both listing branches
                // scroll smoothly to the last adapter position.
                if (chatBean.chatInfoExtBean != null && chatBean.chatInfoExtBean!!.msgType != 2
                    && chatBean.chatInfoExtBean!!.msgType != 3
                    && chatBean.chatInfoExtBean!!.msgType != 6
                    && chatBean.chatInfoExtBean!!.msgType != 60
                    && chatBean.chatInfoExtBean!!.msgType != 61
                ) {
                    mList.add(chatBean)
                    notifyDataSetChanged()

                    if (mAdapter != null) {
                        recycler_view.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                    }
                } else if (chatBean.chatInfoExtBean == null) {
                    mList.add(chatBean)
                    notifyDataSetChanged()

                    if (mAdapter != null) {
                        recycler_view.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }

                //更新红包状态
                if (chatBean.msgType == 5) {
                    // For msgType 5 that carries red packet info and whose ext msgType is not 8,
                    // the status update uses the embedded chatInfo if present and otherwise the
                    // pushed bean itself.
                    var chatInfoExtBean = AppUtil.getChatExtBean(chatBean.content)
                    if (chatInfoExtBean != null && chatInfoExtBean.redPacketInfo != null && chatInfoExtBean.msgType != 8) {
                        val info = if (chatInfoExtBean.chatInfo != null) chatInfoExtBean.chatInfo else chatBean
                        requestUpdateHongbaoStatus(chatInfoExtBean.redPacketInfo, info)
                    }
                }

                // A msgType 5 push whose ext carries giftInfo plays the gift animation once,
                // because loops is set to 1.
                if (chatBean.content != null && chatBean.content!!.isNotEmpty() && chatBean.msgType == 5) {
                    chatBean.chatInfoExtBean = AppUtil.getChatExtBean(chatBean.content)
                    if (chatBean.chatInfoExtBean != null) {
                        if (chatBean.chatInfoExtBean!!.giftInfo != null) {
                            gift_gif_img.loops = 1
                            // All callbacks only log, except onFinished, which also hides the
                            // animation view after the single loop.
                            gift_gif_img.callback = object : SVGACallback {
                                //播放进度
                                override fun onStep(p0: Int, p1: Double) {
                                    LogUtil.show("onStep frame:" + p0 + "  percentage:" + p1, "SVGAImageView")
                                }

                                //重复播放
                                override fun onRepeat() {
                                    LogUtil.show("onRepeat", "SVGAImageView")
                                }

                                //播放暂停
                                override fun onPause() {
                                    LogUtil.show("onPause", "SVGAImageView")
                                }

                                //播放结束
                                override fun onFinished() {
                                    LogUtil.show("onFinished", "SVGAImageView")
                                    gift_gif_img.visibility = View.GONE
                                }
                            }

                            ModuleUtil.loadGiftAnimation(mContext, chatBean.chatInfoExtBean!!.giftInfo.gifUrl, "", gift_gif_img)
                        }
                    }
                }

                // Runs for every push that passed the conversation check, whether or not it was
                // listed, and sends the pushed message id.
                requestSetChatYidu(jdata.details.id)
            }
        }
    }
}

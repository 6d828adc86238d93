package angel.hzy.app.custom

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import com.google.gson.Gson
import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天界面
 */
class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    var conversationId = ""//会话id、用户id
    private var toUserName = ""//对方用户名字
    private var chatRecyclerData: ChatRecyclerDataCustom? = null

    private var entryType = 0//入口类型

    /**
     * 是否是来自在线匹配
     */
    private var isFromZaixianpipei = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read before super.onCreate, so the fields already hold them for any work
        // started from it. A missing conversationId falls back to "0".
        conversationId = intent.getStringExtra("conversationId") ?: "0"
        toUserName = intent.getStringExtra("nameTitle") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        isFromZaixianpipei = intent.getIntExtra("isFromZaixianpipei", isFromZaixianpipei)
        super.onCreate(savedInstanceState)
    }


    private fun initView() {
        chatRecyclerData = ChatRecyclerDataCustom(getMContext(), entryType, conversationId)
        mAdapter = ChatRecyclerAdapterCustom(R.layout.recycler_item_chat, chatRecyclerData?.data)
        chatRecyclerData?.setupListenerCustom(this@ChatActivityCustom)
    }


    internal var mAdapter: ChatRecyclerAdapterCustom? = null
    internal fun notifyDataSetChanged() {
        // The notify is posted to the UI thread, so it can be called from background threads.
        getMContext().runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 请求群组信息
     */
    private fun requestConversationInfo(showLoading: Boolean = false, isFirst: Boolean = false) {
        if (showLoading) {
            getMContext().showDialogLoading(true)
        }
        // The showLoading flag only decides whether the dialog opens. nextInfoCommon and
        // errorInfoCommon are called on every result.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().chatJibenxinxi(conversationId, "0"),
            getMContext(),
            this,
            object : HttpObserver<ChatInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ChatActivityCustom, null, 1)
                    // The id returned by the server replaces the one from the intent. The next
                    // line copies it into chatRecyclerData so later sends use the same id.
                    this@ChatActivityCustom.conversationId = t.data.conversationId.toString()
                    chatRecyclerData?.conversationId = this@ChatActivityCustom.conversationId//设置一下会话id
                    chatRecyclerData?.chatInfoBean = t.data
                    GlideHelp.loadNetWorkImage(t.data.toUserImg, findViewById(R.id.img))
                    findViewById<TextViewApp>(R.id.alpha_queding_name).text = t.data.toUserName
                    findViewById<TextViewApp>(R.id.title_text_between).text = t.data.toUserName
                    toUserName = t.data.toUserName.toString()
                    UserInfoHelper.instance?.getAccountInfo(1)
                    // isFilterFMY is cleared when the account id is one of the three constants,
                    // above 200000, or in 5001..5030 inclusive. For example, 5030 matches and 5031
                    // does not. A null id counts as 0 and matches none of these.
                    if (UserInfoHelper.instance?.accountInfoBean?.id == Constants.WANTONGMUTUWL ||
                        UserInfoHelper.instance?.accountInfoBean?.id == Constants.KEFU1HZY ||
                        UserInfoHelper.instance?.accountInfoBean?.id == Constants.KEFUZXSQ ||
                        (UserInfoHelper.instance?.accountInfoBean?.id
                                ?: 0) > 200000 || ((UserInfoHelper.instance?.accountInfoBean?.id
                            ?: 0) in 5001..5030)
                    ) {
                        isFilterFMY = false
                    }
                    menuAdapter.notifyDataSetChanged()
                    // im_njb is the default. Only relationShip "1" below switches it to im_hy.
                    chatRecyclerData?.imStartCourse = BaseRequestUtil.im_njb//默认不计时
                    // The value is compared as a string, so a numeric or null field still lands in
                    // a branch. Null becomes "null" and goes to else.
                    when (t.data.relationShip.toString()) {
                        "1" -> {  // 1 是
                            findViewById<FrameLayout>(R.id.youhaoybeiguanzhu).makeGone()
                            findViewById<ImageView>(R.id.quxiaoheimingdan).makeGone()
                            findViewById<ImageView>(R.id.jiechuheimingdan).makeVisible()
                            chatRecyclerData?.isLaheimingdan = false
                            chatRecyclerData?.imStartCourse =
                                BaseRequestUtil.im_hy//默认不计时、有好友的时候才计时
                        }
                        "2" -> {//拉黑别人,只显示解除黑名单
                            findViewById<FrameLayout>(R.id.youhaoybeiguanzhu).makeGone()
                            findViewById<ImageView>(R.id.quxiaoheimingdan).makeVisible()
                            findViewById<ImageView>(R.id.jiechuheimingdan).makeGone()
                            chatRecyclerData?.isLaheimingdan = true

                        }
                        "3" -> {//被别人拉黑,只显示被拉入黑名单
                            findViewById<FrameLayout>(R.id.youhaoybeiguanzhu).makeVisible()
                            findViewById<ImageView>(R.id.quxiaoheimingdan).makeGone()
                            findViewById<ImageView>(R.id.jiechuheimingdan).makeGone()
                            chatRecyclerData?.isLaheimingdan = false
                        }
                        else -> {
                            // These are hidden and then shown again, so the net result is that
                            // both blacklist images are visible and the banner is hidden.
                            findViewById<FrameLayout>(R.id.youhaoybeiguanzhu).makeGone()
                            findViewById<ImageView>(R.id.quxiaoheimingdan).makeGone()
                            findViewById<ImageView>(R.id.jiechuheimingdan).makeGone()

                            findViewById<ImageView>(R.id.quxiaoheimingdan).makeVisible()
                            findViewById<ImageView>(R.id.jiechuheimingdan).makeVisible()
                            chatRecyclerData?.isLaheimingdan = false
                        }
                    }

                    // Null fields fall back to defaults: prices to 0, diamond and coin counts to
                    // 1, and im_nian_state to "2".
                    chatRecyclerData?.im_nian_all_price =
                        (t.data.im_nian_all_price ?: 0f).toFloat() //全年价格、1314样式
                    chatRecyclerData?.im_nian_vip_price =
                        (t.data.im_nian_vip_price ?: 0f).toFloat() //全年vip价格
                    chatRecyclerData?.im_zuan = (t.data.im_zuan ?: 1).toInt()//需要多少钻石、自己会员为0
                    // im_yuan_zuan is taken from im_zuan, the same source as the line above, not
                    // from a separate field.
                    chatRecyclerData?.im_yuan_zuan = (t.data.im_zuan ?: 1).toInt()
                    chatRecyclerData?.im_yuan_jb = (t.data.im_jb ?: 1).toInt()
                    chatRecyclerData?.im_njb_yuan_jb =
                        (t.data.im_njb_yuan_jb ?: 1).toInt()//需要多少金币、自己会员为0
                    chatRecyclerData?.im_nian_state =
                        (t.data.im_nian_state ?: "2").toString()//状态、如果为1、自己会员也要扣
                    chatRecyclerData?.chatInfoBean = t.data
                    // INVISIBLE keeps the button's layout space. The button is shown only when
                    // msgVoiceStatus is "1", and any other value leaves it hidden.
                    this@ChatActivityCustom.findViewById<FrameLayout>(R.id.video_chat_button).makeInVisible()
                    when (t.data.msgVoiceStatus.toString()) {
                        "1" -> {//开放语音聊天
                            this@ChatActivityCustom.findViewById<FrameLayout>(R.id.video_chat_button).makeVisible()
                        }
                        "2" -> {//暂未开放语音聊天

                        }
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(
                        getMContext(),
                        this@ChatActivityCustom,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }


    /**
     * 请求聊天记录
     */
    private fun requestChatList(isFirst: Boolean) {
        // A first load resets to page 1. Pages hold 10 records, and ChatListObserver gets isFirst
        // to tell a reload from paging.
        if (isFirst)
            pageNum = 1
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().chatJiluList(conversationId, pageNum, 10),
            getMContext(),
            this,
            ChatListObserver(this, isFirst, getMContext())
        )
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Conversation info and the chat list are requested at the same time, so neither waits for
        // the other.
        showEmptyLoading()
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     *重试
     */
    override fun retry() {
        super.retry()
        // This runs the same two requests as initData but does not call showEmptyLoading.
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     * 停止播放
     */
    private fun stopPlay() {
        chatRecyclerData?.stopPlay()
    }

    override fun onBackPressed() {
        // Back first closes the flAction panel and restores the input bar. The activity is left
        // only when the panel is already GONE.
        if (this@ChatActivityCustom.findViewById<FrameLayout>(R.id.flAction).visibility != View.GONE) {
            this@ChatActivityCustom.findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            this@ChatActivityCustom.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected =
                false
            this@ChatActivityCustom.findViewById<ImageButton>(R.id.add_img).isSelected = false
            val text = this@ChatActivityCustom.findViewById<MsgEditText>(R.id.chat_edit).text
            // An empty draft shows "常用语" and hides fasong_text. Otherwise both show "发送".
            this@ChatActivityCustom.findViewById<TextViewApp>(R.id.changyuyu_text).text =
                if (text.isNullOrEmpty()) "常用语" else "发送"
            this@ChatActivityCustom.findViewById<TextViewApp>(R.id.changyuyu_text).visibility =
                View.VISIBLE
            this@ChatActivityCustom.findViewById<ImageView>(R.id.changyongyu_tip_img).visibility =
                View.GONE
            this@ChatActivityCustom.findViewById<TextViewApp>(R.id.fasong_text).visibility =
                if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        } else super.onBackPressed()
    }

    /**
     * 请求解除黑名单
     */
    private fun requestJiechuheimingdan() {
        AppTipDialogFragment.newInstance(
            "确定解除黑名单吗？",
            "黑名单",
            R.color.gray_3,
            autoDismiss = true,
            showSubTitle = true,
            tvConfirmText = "确定",
            tvcancelText = "取消"
        ).apply {
            // The dialog only asks for confirmation. What follows is left to the dismiss listener,
            // with autoDismiss closing the dialog.
            setMOnDismissListener(RemoveBlacklistDismissListener(this@ChatActivityCustom))
        }.show(this@ChatActivityCustom.getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 请求加好友
     */
    private fun requestTianjiaHaoyou() {
        getMContext().showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().addHaoyou(BaseRequestBody.ChatRoomInfo().apply { toUserId = conversationId }),
            getMContext(),
            this,
            object : HttpObserver<JPushBean>(getMContext()) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(getMContext(), this@ChatActivityCustom, null, 1)
                    (getMContext() as Activity).showToastCenterText(t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(getMContext(), this@ChatActivityCustom, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 请求加入黑名单
     */
    private fun requestJiaruheimingdan() {
        AppTipDialogFragment.newInstance(
            "确定加入黑名单吗？",
            "黑名单",
            R.color.gray_3,
            autoDismiss = true,
            showSubTitle = true,
            tvConfirmText = "确定",
            tvcancelText = "取消"
        ).apply {
            setMOnDismissListener(AddBlacklistDismissListener(this@ChatActivityCustom))
        }.show(this@ChatActivityCustom.getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 请求重新发送消息
     */
    private fun requestRetrySendChat(info: ChatInfoBean) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().sendChatContent(BaseRequestBody.DeleteChatInfo().apply {
                // A resend reuses the failed message's msgType and content and sends it to the
                // current conversationId.
                receiveUserId = conversationId
                msgType = info.msgType.toString()
                content = info.content
            }),
            getMContext(),
            this,
            RetrySendChatObserver(this, info, getMContext())
        )
    }

    /**
     * 请求删除好友
     */
    private fun requestShanchuHaoyou() {
        AppTipDialogFragment.newInstance(
            "确定删除好友吗？",
            "好友",
            R.color.gray_3,
            autoDismiss = true,
            showSubTitle = true,
            tvConfirmText = "确定",
            tvcancelText = "取消"
        ).apply {
            setMOnDismissListener(DeleteFriendDismissListener(this@ChatActivityCustom))
        }.show(this@ChatActivityCustom.getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        // Only type 6 inserts an @ span. A new global layout listener is added each time such an
        // event arrives.
        if (event.type == 6) {
            findViewById<MsgEditText>(R.id.chat_edit).addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
            findViewById<MsgEditText>(R.id.chat_edit).viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this))
        }
    }

    /**
     * 解析消息扩展信息、不是json时返回null
     */
    private fun getMessageExt(json: String?): MessageExtBean? {
        // Returns null for null, empty, or text without "{". A parse exception is printed and
        // returns null instead of propagating. The three helpers below follow the same rule.
        if (!json.isNullOrEmpty() && json.contains("{")) {
            try {
                return Gson().fromJson(json, MessageExtBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    private fun getMessagePersonExt(json: String?): PersonInfoBean? {
        if (!json.isNullOrEmpty() && json.contains("{")) {
            try {
                return Gson().fromJson(json, PersonInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    private fun getMessageDataInfoExt(json: String?): DataInfoBean? {
        if (!json.isNullOrEmpty() && json.contains("{")) {
            try {
                return Gson().fromJson(json, DataInfoBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    private fun getMessageGiftInfoExt(json: String?): GiftListInfoBean.GiftListBean? {
        if (!json.isNullOrEmpty() && json.contains("{")) {
            try {
                return Gson().fromJson(json, GiftListInfoBean.GiftListBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: VideoEventBean) {
        LogUtil.show("===event.path, event.thumbPath, event.duration====${event.path}=====${event.thumbPath}=========${event.duration}=", "chat")
        requestSendVideo(event.path, null, event.duration)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        requestSendImg(event.path)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        // User info is reloaded on a new executor thread, off the main thread this handler runs
        // on.
        ExecutorObj.newExecutorService()
            .execute(ReloadUserInfoTask(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        // A delete event closes the chat. Any other MessageEvent refetches the conversation info.
        if (event.isDelete) {
            this@ChatActivityCustom.finish()
        } else this@ChatActivityCustom.requestConversationInfo()
    }
}

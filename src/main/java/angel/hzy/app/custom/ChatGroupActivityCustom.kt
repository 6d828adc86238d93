/*
 * Drives a group chat screen: it tracks the soft-keyboard height, keeps a bottom action panel
 * sized to that height, and switches the input row between voice and text. The "常用语"/"发送" label
 * follows whether the edit box holds text. Keyboard callbacks, onPause and initWenziliaoView all
 * write the same views, and the visibility of flAction is the shared state that decides what each
 * path resets: GONE, an INVISIBLE placeholder, or VISIBLE. The conversation id lives both in the
 * activity and in the companion's conversationId_, and a new intent carrying a different id
 * reloads the header and the chat list.
 */
package angel.hzy.app.custom

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.base.App
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.ChatCallInfoFragment
import angel.hzy.app.common.MaxHeightLinearLayout
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.mine.UpdateUserInfoActivity
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.video.VideoPlayFragmentActivity
import angel.hzy.app.websocket.WebSocketEvent
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGACallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hyz.app.gaodemaplibrary.SearchAddressActivity
import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.MessageExtBean
import hzy.app.chatlibrary.chat.PublishEvent
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setCloseWebSocketFromMainAct
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlinx.android.synthetic.main.chat_main_layout.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群聊模块
 */
class ChatGroupActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var chatRecyclerData: ChatRecyclerDataCustom? = null
    /**
     * Last keyboard state reported to onKeyboardHeightChanged.
     */
    private var isShowKeyBoard = false
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private var mAdapterChangyongyu: BaseRecyclerAdapter<KindInfoBean>? = null
    internal var mFragment: EmojiFragment? = null
    private var manager: MediaManager? = null
    private var widthText = 0
    private val requestCodeHeader = 48
    private val mListChangyongyu = ArrayList<KindInfoBean>()

    /**
     * When the keyboard shows, its height is saved through StringUtil so the panel can match it,
     * and all three toggle buttons are cleared. For example, a 780 px keyboard gives flAction a
     * 780 px INVISIBLE placeholder. When the keyboard hides, a VISIBLE panel is left as it is;
     * otherwise the panel collapses to GONE and the text row is restored.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======$height=isShow==$isShow", "height")
        isShowKeyBoard = isShow
        if (isShow) {
            StringUtil.setKeyboardHeight(height)
            setHeightEmoji()
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
            findViewById<ImageButton>(R.id.yuyin_img).isSelected = false

            isShowFasongText()
        } else {
            // A VISIBLE flAction is being shown on purpose, so the keyboard closing must not
            // collapse it. Only INVISIBLE or GONE falls through to the reset below.
            if (findViewById<FrameLayout>(R.id.flAction).visibility == View.VISIBLE) {
                return
            }
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
            val text = findViewById<MsgEditText>(R.id.chat_edit).text
            // Null or empty text shows "常用语" and hides fasong_text; any text shows "发送" and makes
            // fasong_text visible.
            findViewById<TextViewApp>(R.id.changyuyu_text).text = if (text.isNullOrEmpty()) "常用语" else "发送"
            findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
            findViewById<TextViewApp>(R.id.fasong_text).visibility =  if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * Stays true until the first onResume ends, so the initial resume skips the header refresh.
     */
    private var isFirstResume = true// 判断是否是第一次进入
    private var toUserHeadIcon = ""//对话方的头像地址
    private var toUserName = ""
    /**
     * Must hold a numeric string, because requestConversationInfo and sendGiftDialog call toInt on
     * it.
     */
    private var conversationId = ""// 会话标识
    var mAdapter: ChatRecyclerAdapterCustom? = null

    val mList = ArrayList<ChatInfoBean>()

    internal var pageNum = 1

    private var city = ""

    private var entryType = 0
    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment? = null
    private var mFragmentHongbaoTip: HongbaoTipDialogFragment? = null
    private var mFragmentHongbaoTip2: HongbaoTipDialogFragment2? = null

    /**
     * Restores the text-input state: it hides the voice button, shows the edit box, and sets the
     * label and fasong_text from the current text by the same rule as the keyboard-hide branch.
     */
    internal fun isShowFasongText() {
        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.chat_edit_layout).visibility = View.VISIBLE
        val text = findViewById<MsgEditText>(R.id.chat_edit).text
        findViewById<TextViewApp>(R.id.changyuyu_text).text = if (text.isNullOrEmpty()) "常用语" else "发送"
        findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
        findViewById<TextViewApp>(R.id.fasong_text).visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // 表情面板高度与键盘高度保持一致，并占位显示
    internal fun setHeightEmoji() {
        // Zero means no keyboard height has been stored yet, so the panel keeps its current layout
        // height.
        val keyBoardHeight = StringUtil.getKeyBoardHeight()
        if (keyBoardHeight != 0) {
            // INVISIBLE still takes space, so the panel reserves the keyboard's height without
            // drawing anything.
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            val layoutParams = findViewById<FrameLayout>(R.id.flAction).layoutParams
            layoutParams.height = keyBoardHeight
            findViewById<FrameLayout>(R.id.flAction).layoutParams = layoutParams
        }
    }

    // 表情面板高度与键盘高度保持一致，但先隐藏
    private fun setHeightEmojiInit() {
        // GONE takes no space, so unlike setHeightEmoji this only presizes the panel for a later
        // reveal.
        val keyBoardHeight = StringUtil.getKeyBoardHeight()
        if (keyBoardHeight != 0) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            val layoutParams = findViewById<FrameLayout>(R.id.flAction).layoutParams
            layoutParams.height = keyBoardHeight
            findViewById<FrameLayout>(R.id.flAction).layoutParams = layoutParams
        }
    }

    /**
     * Handles a relaunch of this activity with new extras, and all three extras must be present. A
     * missing conversationId string becomes "0". entryType is updated on every such intent, but
     * the loading view and both requests run only when the id changes; reopening conversation 12
     * while already on 12 does nothing more.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.show("onNewIntent", "onNewIntent")
        if (intent != null && intent.hasExtra("conversationId") && intent.hasExtra("nameTitle")
                && intent.hasExtra("entryType")) {
            val newConversationId = intent.getStringExtra("conversationId") ?: "0"
            val nameTitle = intent.getStringExtra("nameTitle") ?: ""
            entryType = intent.getIntExtra("entryType", entryType)
            if (newConversationId != conversationId) {
                conversationId_ = newConversationId
                conversationId = newConversationId
                toUserName = nameTitle
                showEmptyLoading()
                requestConversationInfo()
                requestChatList(true)
            }
        }
    }

    /**
     * Switches to text input by clearing the toggle buttons, showing the edit row and reserving
     * the panel space. After 300 ms it marks flAction INVISIBLE and opens the soft keyboard on
     * chat_edit.
     */
    private fun initWenziliaoView() {
        findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
        findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
        findViewById<ImageButton>(R.id.add_img).isSelected = false
        findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
        findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pinglun_text_layout).visibility = View.VISIBLE
        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.chat_edit_layout).visibility = View.VISIBLE
        setHeightEmoji()
        // Runs only after the delay, while isShowFasongText below runs at once, before the
        // keyboard appears.
        findViewById<FrameLayout>(R.id.flAction).postDelayed({
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            EditTextUtil.showSoft(mContext, findViewById<MsgEditText>(R.id.chat_edit))
        }, 300L)
        isShowFasongText()
    }

    private fun sendGiftDialog() {
        // toInt throws if conversationId is not numeric.
        val mFragment = SendGiftDialogFragment.newInstance(0, 0, conversationId.toInt())
        val giftListener = GiftDialogListener(this, mFragment)
        mFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(info: BaseDataBean) = giftListener.onConfirmClick(info)

            override fun onConfirmClick() = giftListener.onConfirmClick()

            override fun onDismiss(fragment: BaseDialogFragment) {
                // After the gift dialog closes, waits 1500 ms, then scrolls to the adapter's last
                // position, or to 0 when there is no adapter or no item.
                findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                    findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(((mAdapter?.itemCount ?: 0) - 1).coerceAtLeast(0))
                }, 1500L)
            }
        }
        mFragment.show(mContext.supportFragmentManager, SendGiftDialogFragment::class.java.name)
    }

    /**
     * cancelNotify runs on both resume and pause. Header info is fetched again only on resumes
     * after the first.
     */
    override fun onResume() {
        super.onResume()
        cancelNotify()
        if(!isFirstResume) {
            requestConversationInfo()
        }
        isFirstResume = false
        // Runs on every resume, not only the first.
        startWebSocketService()
    }

    /**
     * Hides the soft keyboard and, unless a panel is VISIBLE, applies the same collapse as the
     * keyboard-hide branch. It then pauses the audio manager if one exists.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)

        if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
            val text = findViewById<MsgEditText>(R.id.chat_edit).text
            findViewById<TextViewApp>(R.id.changyuyu_text).text = if (text.isNullOrEmpty()) "常用语" else "发送"
            findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
            findViewById<TextViewApp>(R.id.fasong_text).visibility =  if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        manager?.pause()
        cancelNotify()
    }

    /**
     * 启动长连接服务   "接收推送服务"
     */
    private fun startWebSocketService() {
        // Called with false before the start request. The service starts only when the application
        // object is an App.
        setCloseWebSocketFromMainAct(false)
        val mApp = application
        if (mApp is App) {
            mApp.startWebSocketService()
        }
    }

    /**
     * 获取对话方的信息  包括名称和头像等
     */
    private fun requestConversationInfo() {
        // Requests jiazuInfo for the numeric conversationId and fills header_icon, name_text and
        // bg_tip_img from familyName and headIcon, using "" for null fields.
        BaseRequestUtil.requestApiEntity(
                BaseRequestUtil.getHttpApi().jiazuInfo(conversationId.toInt()), mContext, this as BaseView,
                object : HttpObserver<DataInfoBean>(mContext) {
                    override fun next(t: BaseResponse<DataInfoBean>) {
                        // Success and error both hide the loading dialog. Null data leaves the
                        // header views unchanged.
                        mContext.showDialogLoading(false)
                        t.data?.apply {
                            toUserName = this.familyName ?: ""
                            toUserHeadIcon = this.headIcon ?: ""

                            findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(toUserHeadIcon)
                            findViewById<TextViewApp>(R.id.name_text).text = toUserName
                            findViewById<ImageView>(R.id.bg_tip_img).setImageURLGs(toUserHeadIcon, 0, true, 0)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        mContext.showDialogLoading(false)
                    }
                }
        )
    }


    /**
     * Cancels the notification whose id is conversationId.hashCode(); it only clears a
     * notification that was posted with that same derived id.
     */
    private fun cancelNotify() {
        val notificationManager = getMContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(conversationId.hashCode())
    }

    /**
     * Tears down what initView set up: the shared executor, the media manager and the keyboard
     * height provider, so none of them keeps working for a finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
        manager?.release()
        keyboardHeightProvider?.close()
    }

    /**
     * Supplies the SmartRefreshLayout with id srl as the view the base class asks for here.
     */
    override fun getEmptyLayout(): View {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * Order matters in this method: the phrase adapter exists before its list is filled, manager
     * exists before it is passed to the chat adapter, mFragment is attached to flAction before any
     * handler shows that panel, and initData runs only after everything else is wired.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        //取消聊天的最新的消息悬浮框
        FloatMsgUtil.setChatInfo(null)
        // Clears the chat info held by FloatMsgUtil and stops its floating message view, so no
        // floating popup shows over the open chat.
        FloatMsgUtil.stopFloatView()

        // Looks the city up only once; a value that is already cached is kept.
        if (city.isEmpty()) {
            city = getCity(getMContext())
        }

        mAdapterChangyongyu = initMainChangyongyuRecyclerAdapter(
            findViewById(R.id.recycler_view_changyongyu_top),
            mListChangyongyu
        )
        // Clearing first means a repeated call to initView rebuilds the three phrases instead of
        // duplicating them.
        mListChangyongyu.clear()
        val arr3 = arrayOf(
            "你好\uD83C\uDF39", "很高兴认识你", "交个朋友吧"
        )
        // The range 0..2 is tied to the three entries of arr3, so adding a phrase means changing
        // both the array and the range.
        for (k3 in 0..2) {
            val info1 = KindInfoBean()
            info1.name = arr3[k3]
            mListChangyongyu.add(info1)
        }
        mAdapterChangyongyu?.notifyDataSetChanged()

        // The listener holds the activity only weakly, so the manager does not keep this screen
        // alive after it closes.
        manager = MediaManager(CompletionListener(this))

        // Sets a top margin on view_temp equal to the status bar height, because the status bar is
        // made transparent and fitsSystemWindows is false, so content would otherwise sit under
        // it.
        viewSetLayoutParamsMarginLinear(findViewById(R.id.view_temp), 0, AppUtil.getStatusHeight(getMContext()), 0, 0)
        // Light status bar icons, keyboard handling by the bar library turned off, a transparent
        // status bar; the keyboard is handled by the provider set up below instead.
        immersionBar()?.statusBarDarkFont(false)?.keyboardEnable(false, 50)?.fitsSystemWindows(false)?.transparentStatusBar()?.init()

        // 键盘弹出时窗口不做调整
        getMContext().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        //初始化表情高度
        setHeightEmojiInit()

        // The provider is given this activity as its observer and starts reporting keyboard height
        // changes here; SOFT_INPUT_ADJUST_NOTHING above keeps the window from resizing, so the
        // reported height is used to lay out the bar instead.
        keyboardHeightProvider = KeyboardHeightProvider(getMContext(), this)
        keyboardHeightProvider?.start()

        //加号按钮
        findViewById<ImageButton>(R.id.add_img).setOnClickListener(AddImgClickListener(this))

        //键盘表情按钮
        findViewById<ImageButton>(R.id.jianpan_emoji_img).setOnClickListener(JianpanEmojiClickListener(this))

        //语音输入按钮
        findViewById<ImageButton>(R.id.yuyin_img).setOnClickListener(YuyinClickListener(this))

        //语音自定义控件监听
        findViewById<AudioRecorderButton>(R.id.voice_text).setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener {
            // The duration is truncated rather than rounded: 3.8 seconds becomes 3. A null file
            // path means nothing was recorded, so nothing is sent.
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {
                val seconds: Int = audioSeconds.toInt()
                LogUtil.show("===============录音完成====" + audioSeconds + "========" + seconds + "=======" + audioFilePath, "record")
                if (null == audioFilePath) {
                    return
                }
                requestSendVoice(audioFilePath, seconds)
            }
        })

        // Both branches hide the phrase layout and the contact tip and show pinglun_text_layout;
        // only action_info_layout differs, visible for a normal chat and gone when isKefu or
        // isKefuSelf is true.
        if (!isKefu() && !isKefuSelf()) {//非客服
            findViewById<MaxHeightLinearLayout>(R.id.changyongyu_parent_layout).visibility = View.GONE
            findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pinglun_text_layout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.action_info_layout).visibility = View.VISIBLE
        } else {
            findViewById<MaxHeightLinearLayout>(R.id.changyongyu_parent_layout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.action_info_layout).visibility = View.GONE
            findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pinglun_text_layout).visibility = View.VISIBLE
        }

        findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).setOnClickListener(LianxiKefuClickListener(this))

        // In a kefu chat rengongkefu_tip_text is shown and more_img is hidden, so the settings
        // entry below is only reachable in a normal chat.
        findViewById<TextViewApp>(R.id.rengongkefu_tip_text).visibility = if (isKefu()) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.more_img).visibility = if (isKefu()) View.GONE else View.VISIBLE

        // Hides the soft keyboard, then opens the group settings screen for conversationId; fast
        // repeat clicks are ignored.
        findViewById<ImageView>(R.id.more_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                AppUtil.hideInput(this@ChatGroupActivityCustom)
                // This reset only runs while flAction is not visible; it deselects both panel
                // buttons and restores the label or send button to match the current text.
                if (findViewById<FrameLayout>(R.id.flAction).visibility != View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                    val sendString = findViewById<MsgEditText>(R.id.chat_edit).text
                    findViewById<TextViewApp>(R.id.changyuyu_text).text = if (sendString == null || sendString.isEmpty()) "常用语" else "发送"
                    findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.fasong_text).visibility = if (sendString == null || sendString.isEmpty()) View.GONE else View.VISIBLE
                }
                ChatGroupSettingActivityCustom.newInstance(getMContext(), conversationId)
            }
        })

        chatRecyclerData = ChatRecyclerDataCustom()
        // Rows report taps through clickItem with a requestType code. Every branch reads only the
        // first element of valueDataList and acts only when it has the expected type: ChatInfoBean
        // for most codes, DataInfoBean for video; an empty list or any other type does nothing.
        mAdapter = chatRecyclerData?.initData(getMContext(), findViewById(R.id.recycler_view), mList, conversationId, object : ChatRecyclerDataCustom.ChatDataListener {
            override fun clickItem(params: BaseParams) {
                // 1 opens the sender's profile, 4 resends a message, 3 plays a video, 2 shows a
                // location, 10 opens the user's own info, 6 and 7 handle red packets; any other
                // code is ignored.
                val requestType = params.requestType
                when (requestType) {
                    1 -> {// 打开对方资料
                        val dataList1 = params.valueDataList
                        if (dataList1.isNotEmpty()) {
                            val info1 = params.valueDataList[0]
                            if (info1 is ChatInfoBean) {
                                UserInfoActivity.newInstance(getMContext(), info1.sendUserId)
                            }
                        }
                    }
                    4 -> {// 补发消息
                        val dataList1 = params.valueDataList
                        if (dataList1.isNotEmpty()) {
                            val info1 = params.valueDataList[0]
                            if (info1 is ChatInfoBean) {
                                requestRetrySendChat(info1)
                            }
                        }
                    }
                    3 -> {// 播放视频
                        val dataList1 = params.valueDataList
                        if (dataList1.isNotEmpty()) {
                            val info1 = params.valueDataList[0]
                            if (info1 is DataInfoBean) {
                                // The video is passed as a one-item list with isLocalVod set and
                                // an index of -1.
                                val dataList: ArrayList<Any> = ArrayList()
                                dataList.add(info1)
                                val params2: VideoPlayFragmentActivity.VodRequestParamsEvent = VideoPlayFragmentActivity.VodRequestParamsEvent()
                                params2.listInfo = dataList
                                params2.isLocalVod = true
                                VideoPlayFragmentActivity.newInstance(getMContext(), -1, params2)
                            }
                        }
                    }
                    2 -> {// 定位
                        val dataList1 = params.valueDataList
                        if (dataList1.isNotEmpty()) {
                            val info1 = params.valueDataList[0]
                            if (info1 is ChatInfoBean) {
                                ShowMapAddressActivity.newInstance(getMContext(), (info1.chatInfoExtBean.addressInfo).latitude, (info1.chatInfoExtBean.addressInfo).longitude, info1.chatInfoExtBean.addressInfo)
                            }
                        }
                    }
                    10 -> {// 查看我的信息
                        val dataList1 = params.valueDataList
                        if (dataList1.isNotEmpty()) {
                            val info1 = params.valueDataList[0]
                            if (info1 is ChatInfoBean) {
                                UpdateUserInfoActivity.newInstance(getMContext())
                            }
                        }
                    }
                    // A packet with status 0 that has no receive record, or whose record belongs
                    // to another user, opens the dialog that claims it and stops there. Otherwise the
                    // status is refreshed and dialog 0 opens with its amount. Example: status 0 with
                    // receiveRecordInfo.userId equal to the current user falls through to the
                    // refresh and the dialog.
                    6 -> {// 打开红包
                        val dataList1 = params.valueDataList
                        if (dataList1.isNotEmpty()) {
                            val info1 = params.valueDataList[0]
                            if (info1 is ChatInfoBean) {
                                if (info1.chatInfoExtBean != null) {
                                    if (info1.chatInfoExtBean.redPacketInfo != null) {
                                        if (info1.chatInfoExtBean.redPacketInfo.status == 0 && (info1.chatInfoExtBean.redPacketInfo.receiveRecordInfo == null || info1.chatInfoExtBean.redPacketInfo.receiveRecordInfo.userId != getUserId(getMContext()))) {
                                            openHongbaoJinbiDialog(info1.chatInfoExtBean.redPacketInfo, info1)
                                            return
                                        }
                                        requestUpdateHongbaoStatus(info1.chatInfoExtBean.redPacketInfo, info1)
                                        openHongbaoJinbiDialog2(info1.chatInfoExtBean.redPacketInfo.money.toInt(), 0, info1.sendUserNickname ?: "")
                                    }
                                }
                            }
                        }
                    }
                    // Uses the same test as code 6, but a matching packet only opens dialog 2
                    // without a request; any other packet is refreshed and then shown with
                    // dialog 1 and its receiver.
                    7 -> {// 打开礼金
                        val dataList1 = params.valueDataList
                        if (dataList1.isNotEmpty()) {
                            val info1 = params.valueDataList[0]
                            if (info1 is ChatInfoBean) {
                                if (info1.chatInfoExtBean != null) {
                                    if (info1.chatInfoExtBean.redPacketInfo != null) {
                                        if (info1.chatInfoExtBean.redPacketInfo.status == 0 && (info1.chatInfoExtBean.redPacketInfo.receiveRecordInfo == null || info1.chatInfoExtBean.redPacketInfo.receiveRecordInfo.userId != getUserId(getMContext()))) {
                                            openHongbaoJinbiDialog2(info1.chatInfoExtBean.redPacketInfo.money.toInt(), 2)
                                            return
                                        }
                                        requestUpdateHongbaoStatus(info1.chatInfoExtBean.redPacketInfo, info1)
                                        openHongbaoJinbiDialog2(info1.chatInfoExtBean.redPacketInfo.money.toInt(), 1, info1.chatInfoExtBean.redPacketInfo.receiveRecordInfo?.nickname ?: "")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, manager, true)
        // Hooks the refresh layout to the message list with the two boolean flags true and false.
        ViewUtil.initSrlRecycler(findViewById(R.id.srl), findViewById(R.id.recycler_view), true, false)

        // 下拉刷新
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            // Pull to refresh and load more, below, both make the same call,
            // requestChatList(false).
            override fun onRefresh(refreshlayout: RefreshLayout?) {
                requestChatList(false)
            }
        })

        // 上拉加载
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout?) {
                requestChatList(false)
            }
        })

        //发送按钮
        findViewById<TextViewApp>(R.id.fasong_sixin).setOnClickListener(object : View.OnClickListener {
            // Guards run in order: fast repeat click, then isNeedRenzheng, then empty text, which
            // shows a toast; only text that passes all three reaches requestSendText.
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (isNeedRenzheng()) return
                if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit).text.toString())) {
                    showToast(this@ChatGroupActivityCustom, getString(R.string.chat_fasong_tip_text))
                    return
                }
                requestSendText(findViewById<MsgEditText>(R.id.chat_edit).text.toString())
            }
        })

        // On touch down this clears focus from the whole window and shows the soft keyboard for
        // chat_edit; returning false lets the edit text still handle the touch itself, for example
        // to place the cursor.
        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {//点击，弹出软键盘
                    getMContext().window.decorView.clearFocus()

                    EditTextUtil.showSoft(getMContext(), findViewById<MsgEditText>(R.id.chat_edit))
                }
                return false
            }
        })

        // Opens the panel in phrase mode: buttons are deselected, the label is swapped for the tip
        // image, setHeightEmoji runs before flAction is made visible, and the keyboard is hidden
        // so the two do not overlap.
        findViewById<LinearLayout>(R.id.changyongyu_tip_layuot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false

                findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.GONE
                findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.VISIBLE

                setHeightEmoji()
                findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                AppUtil.hideInput(this@ChatGroupActivityCustom)
                mFragment?.setChangyongyuLayoutVisible()
            }
        })
        findViewById<TextViewApp>(R.id.changyuyu_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The label's text acts as its state: afterTextChanged writes 常用语 when the box is
                // empty and 发送 otherwise, so the same tap either opens the phrase panel or sends.
                if (findViewById<TextViewApp>(R.id.changyuyu_text).text.toString() == "常用语") {
                    findViewById<ImageButton>(R.id.yuyin_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false

                    findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.GONE
                    findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.VISIBLE

                    setHeightEmoji()
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                    AppUtil.hideInput(this@ChatGroupActivityCustom)
                    mFragment?.setChangyongyuLayoutVisible()
                } else {
                    // In send mode it applies the same three guards as the other send buttons.
                    if (AppUtil.isFastClick()) return
                    if (isNeedRenzheng()) return
                    if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit).text.toString())) {
                        showToast(this@ChatGroupActivityCustom, getString(R.string.chat_fasong_tip_text))
                        return
                    }
                    requestSendText(findViewById<MsgEditText>(R.id.chat_edit).text.toString())
                }
            }
        })
        findViewById<TextViewApp>(R.id.fasong_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                if (isNeedRenzheng()) return
                if (TextUtils.isEmpty(findViewById<MsgEditText>(R.id.chat_edit).text.toString())) {
                    showToast(this@ChatGroupActivityCustom, getString(R.string.chat_fasong_tip_text))
                    return
                }
                requestSendText(findViewById<MsgEditText>(R.id.chat_edit).text.toString())
            }
        })

        // The tip image that replaces the label while the phrase panel is open has its own
        // handler.
        findViewById<ImageView>(R.id.changyongyu_tip_img).setOnClickListener(ChangyongyuTipClickListener(this))

        // Starting state: both send buttons hidden, no tip image, and the label showing 常用语 until
        // text is typed.
        findViewById<TextViewApp>(R.id.fasong_sixin).visibility = View.GONE
        findViewById<TextViewApp>(R.id.fasong_text).visibility = View.GONE
        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
        findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
        findViewById<TextViewApp>(R.id.changyuyu_text).text = "常用语"
        viewSetLayoutParamsMarginFrame(findViewById(R.id.chat_edit_layout), 0, 0, 0, 0)

        // measure is called directly, so a natural width is obtained even though fasong_sixin was
        // just set to GONE and will not be laid out.
        findViewById<TextViewApp>(R.id.fasong_sixin).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        widthText=findViewById<TextViewApp>(R.id.fasong_sixin).measuredWidth
        LogUtil.show("widthText："+widthText,"widthText")
        findViewById<MsgEditText>(R.id.chat_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Example: typing "a" sets the label to 发送, shows fasong_text, shows the label and
            // hides the tip image; clearing the box sets the label back to 常用语 and hides
            // fasong_text, but leaves the label and tip image visibility as they were.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) {
                    return
                }
                findViewById<TextViewApp>(R.id.changyuyu_text).text = if (s.isEmpty()) "常用语" else "发送"
                findViewById<TextViewApp>(R.id.fasong_text).visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
                if (s.isNotEmpty()) {
                    findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
                }
                // From 500 characters on, every further change shows the toast again; this
                // listener does not cut the text.
                if (s.length>=500){
                    showToast(this@ChatGroupActivityCustom,"最多输入500字")
                }

            }
        })

        findViewById<ImageButton>(R.id.tupian_select_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                initBothSelector()
            }
        })

        findViewById<ImageButton>(R.id.jinbi_select_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                // Opens the red packet screen with conversationId and this activity's hashCode as
                // a string, the same kind of tag given to SearchAddressActivity below.
                FahongbaoActivity.newInstance(getMContext(), conversationId, getMContext().hashCode().toString())
            }
        })

        findViewById<ImageButton>(R.id.gengduo_select_img).setOnClickListener(GengduoSelectClickListener)

        findViewById<ImageButton>(R.id.shipin_select_img).setOnClickListener(EmptyClickListener)

        findViewById<ImageButton>(R.id.liwu_select_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                sendGiftDialog()
            }
        })


        // The flag passed to the fragment is true for both kefu cases, matching the test used for
        // the bar layout above.
        mFragment = EmojiFragment.newInstance(isKefu() || isKefuSelf())
        mFragment?.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                // Inserts the emoji at the caret rather than appending it, then sets the selection
                // at the caret's new position.
                findViewById<MsgEditText>(R.id.chat_edit).editableText.insert(findViewById<MsgEditText>(R.id.chat_edit).selectionStart, emoji)
                findViewById<MsgEditText>(R.id.chat_edit).setSelection(findViewById<MsgEditText>(R.id.chat_edit).selectionStart)
            }

            // Deletes by passing KEYCODE_DEL events straight to the edit text's key handlers, so
            // it removes text the same way the backspace key does.
            override fun emojiDelete() {
                val keyEventDown: KeyEvent = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                val keyEventUp: KeyEvent = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyUp(KeyEvent.KEYCODE_DEL, keyEventDown)
                findViewById<MsgEditText>(R.id.chat_edit).onKeyDown(KeyEvent.KEYCODE_DEL, keyEventUp)
            }

            // Codes with empty branches are ignored; the photo, camera and location actions each
            // stop first if isNeedRenzheng returns true.
            override fun clickItem(type: Int) {
                when (type) {
                    EmojiFragment.TYPE_TUPIAN -> {
                        if (isNeedRenzheng()) return
                        initBothSelector()
                    }
                    EmojiFragment.TYPE_PAIZHAO -> {
                        if (isNeedRenzheng()) return
                        VodCameraActivity.newInstance(getMContext())
                    }
                    EmojiFragment.TYPE_JIAOHUANWX -> {

                    }
                    EmojiFragment.TYPE_BANGWO_YUETA -> {

                    }
                    EmojiFragment.TYPE_BIAODA_HAOGAN -> {

                    }
                    EmojiFragment.TYPE_WEIZHI -> {
                        if (isNeedRenzheng()) return
                        // This local value shadows the field. When the field is empty it asks
                        // getCity again and sends "北京市" if the answer is "全国"; for example, an
                        // empty field and a lookup of "全国" give "北京市", while a cached city is used
                        // as is.
                        val city = if (city.isEmpty()) {
                            if (getCity(getMContext()) == "全国") "北京市" else getCity(getMContext())
                        } else city
                        SearchAddressActivity.newInstance(getMContext(), city, getMContext().hashCode().toString())
                    }
                    EmojiFragment.TYPE_CHANGYONGYU_TIANJIA -> {

                    }
                    EmojiFragment.TYPE_CHANGYONGYU_XIUGAI -> {

                    }
                }
            }

            // A tapped phrase is sent as its name straight away, after the same isNeedRenzheng
            // check.
            override fun clickChangyongyu(info: KindInfoBean) {
                if (isNeedRenzheng()) return
                requestSendText(info.name)
            }
        })
        // commitNowAllowingStateLoss attaches the fragment synchronously, so later calls such as
        // setChangyongyuLayoutVisible find it already added, and the commit does not throw if
        // state was already saved.
        supportFragmentManager.beginTransaction().add(R.id.flAction, mFragment!!, EmojiFragment::class.java.name).commitNowAllowingStateLoss()

        // Any drag on the list stops refresh and load-more animations, hides the keyboard,
        // collapses flAction and restores the label for the current text; returning false lets the
        // list scroll as usual.
        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_MOVE) {
                    findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                    AppUtil.hideInput(this@ChatGroupActivityCustom)
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<ImageButton>(R.id.add_img).isSelected = false
                    val sendString = findViewById<MsgEditText>(R.id.chat_edit).text
                    findViewById<TextViewApp>(R.id.changyuyu_text).text = if (sendString == null || sendString.isEmpty()) "常用语" else "发送"
                    findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.fasong_text).visibility = if (sendString == null || sendString.isEmpty()) View.GONE else View.VISIBLE
                }
                return false
            }
        })

        // Runs last, once the adapter, listeners and fragment all exist.
        initData()
    }

    /**
     * A private nested class, not an inner one, so it holds no hidden reference to the activity;
     * the activity is reached only through a WeakReference, so the media player's listener does
     * not keep a closed screen in memory.
     */
    private class CompletionListener(activity: ChatGroupActivityCustom) : MediaPlayer.OnCompletionListener {
        private var weakReference: WeakReference<ChatGroupActivityCustom>? = null

        init {
            weakReference = WeakReference(activity)
        }

        override fun onCompletion(mp: MediaPlayer?) {
            // The reference is set in init, so the non-null assertion holds; if the activity has
            // already been collected, get returns null and the call is skipped.
            val customActivity = weakReference!!.get()
            customActivity?.stopPlay()
        }
    }

    /**
     * Resends a message's content with isFamily "1" and familyId set to this conversation, with
     * msgType turned into text (2 becomes "2"). A reply stores the server id and clears the failed
     * state of the row; an error keeps it failed and shows the error text.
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
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    t.data?.let { info.id = it.id }
                    info.messageStatus = ChatInfoBean().messageStatus
                    notifyDataSetChanged()
                }

                override fun error(errorInfo: String?) {
                    info.messageStatus = ChatInfoBean.MESSAGE_STATSU_FAIL
                    notifyDataSetChanged()
                    if (!errorInfo.isNullOrEmpty()) {
                        mContext.showToast(errorInfo)
                    }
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
                override fun next(bean: BaseResponse<ArrayList<ChatInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatGroupActivityCustom, findViewById(R.id.srl))
                    pageNum++
                    chatRecyclerData?.insertList(bean.data, isFirst)

                    if (isFirst) {
                        // Only the first page refreshes the adapter and jumps to the newest item;
                        // with 10 items it scrolls to position 9. Later pages do neither here.
                        mAdapter?.notifyDataSetChanged()
                        recycler_view.scrollToPosition(mAdapter!!.itemCount - 1)
                    }
                }

                override fun error(error: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatGroupActivityCustom, error, findViewById(R.id.srl), 1)

                    if (isFirst) {
                        // Only a failed first page replaces the screen with an error view whose
                        // tap reruns the requests (retry); failures on later pages leave shown
                        // messages in place.
                        showEmptyFailView(error)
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

    /**
     * Builds a type-5 message holding the gift and text, appends it, clears the input box and
     * posts it. On success the server id is copied onto the local entry, and on failure the entry
     * stays but is marked failed. Example: with 3 messages, size is 3 and the bean lands at index
     * 3. The callbacks touch mList[3] only if the list still has more than 3 entries.
     */
    internal fun requestSendGiftInfo(giftInfo: GiftListInfoBean.GiftListBean?, content: String? = "[礼物消息]") {

        // This is the index the new bean will take, and the async callbacks use it to find the
        // entry again.
        val size = mList.size

        showEmptyContentView()

        val bean = ChatInfoBean()
        bean.msgType = 5
        bean.sendUserId = getUserId(mContext)
        bean.sendUserHeadIcon = this.getUrl()
        bean.sendUserNickname = this.getName()
        val bean1 = ChatInfoExtBean()
        bean1.content = content
        bean1.giftInfo = giftInfo

        bean.content = AppUtil.toJsonCustom(bean1)
        // The local send time, formatted as "yyyy-MM-dd HH:mm:ss", is shown until the list is next
        // refreshed.
        bean.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))

        mList.add(bean)

        notifyDataSetChanged()

        if (mAdapter != null) {
            // The last adapter position is the message just appended.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        findViewById<MsgEditText>(R.id.chat_edit).setText("")

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.sendChatContent(
                BaseRequestBody.DeleteChatInfo().apply {
                    this.isFamily = "1"
                    this.familyId = conversationId
                    this.msgType = bean.msgType.toString()
                    this.content = bean.content
                }
            ),
            mContext,
            this,
            object : HttpObserver<ChatInfoBean>(mContext) {

                override fun next(r: BaseResponse<ChatInfoBean>) {
                    val t = r.data
                    if (t != null && mList.size > size) {
                        mList[size].id = t.id
                    }
                    notifyDataSetChanged()
                }

                override fun error(message: String?) {
                    // mark the pending message as failed
                    if (mList.size > size) {
                        mList[size].messageStatus = ChatInfoBean.MESSAGE_STATSU_FAIL
                        notifyDataSetChanged()
                    }
                }
            }
        )

        // Runs as soon as the request is started, without waiting for either callback.
        sendMsgSuccess()

    }

    /**
     * Receives call messages from ChatCallInfoFragment, and events with null data are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatCallInfoFragment.SendChatInfoEvent) {
        event.data?.let {
            requestSendYinshipin(it)
        }
    }

    /**
     * Only appends the given bean and refreshes locally, posting nothing, and it stops early when
     * isAllowSendMessage returns false.
     */
    private fun requestSendYinshipin(data: ChatInfoBean) {
        if (!isAllowSendMessage()) {
            return
        }
        showEmptyContentView()
        mList.add(data)
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        sendMsgSuccess()
    }

    /**
     * evenType holds the hashCode string of the context the event is meant for, and type 0 asks
     * for a red packet to be sent.
     */
    class SendHongbaoEvent {
        var type: Int = 0
        var evenType: String = "";
        var info: RedPacketInfo? = null
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {

        // Matching against this activity's context hashCode means other open chat screens ignore
        // the event. Only type 0 with non-null info sends, using message type 8 and the text
        // "[红包消息]".
        if (event.evenType.equals(mContext.hashCode().toString())) {
            event?.info?.let {
                if (event.type == 0) {
                    requestSendHongbao(it, 8, "[红包消息]")
                }
            }
        }

    }

    /**
     * The outer bean is always type 5, and the real kind travels inside the JSON as bean1.msgType.
     * Only types 8 and 9 are appended locally before the request. On success the id is copied and
     * sendMsgSuccess runs, and on failure the entry is removed again.
     */
    private fun requestSendHongbao(info: RedPacketInfo?, msgType: Int, text: String, chatInfo: ChatInfoBean? = null) {
        if (!isAllowSendMessage()) {
            return
        }

        val size = mList.size

        showEmptyContentView()

        val bean = ChatInfoBean()
        bean.msgType = 5
        bean.sendUserId = getUserId(mContext)
        bean.sendUserHeadIcon = this.getUrl()
        bean.sendUserNickname = this.getName()
        val bean1 = ChatInfoExtBean()
        bean1.redPacketInfo = info
        if (chatInfo != null) {
            bean1.chatInfo = chatInfo
        }
        bean1.msgType = msgType
        bean1.content = text

        bean.content = AppUtil.toJsonCustom(bean1)
        bean.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))

        if (msgType == 8 || msgType == 9) {

            mList.add(bean)

            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

        }

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.sendChatContent(
                BaseRequestBody.DeleteChatInfo().apply {
                    this.isFamily = "1"
                    this.familyId = conversationId
                    this.msgType = bean.msgType.toString()
                    this.content = bean.content
                }
            ),
            mContext,
            this,
            object : HttpObserver<ChatInfoBean>(mContext) {

                override fun next(r: BaseResponse<ChatInfoBean>) {
                    val t = r.data
                    if (t != null && mList.size > size) {
                        mList[size].id = t.id
                        sendMsgSuccess()
                    }
                    notifyDataSetChanged()
                }

                override fun error(message: String?) {
                    // drop the pending message again
                    if (mList.size > size) {
                        // Removing at the captured index shifts any later entries down by one.
                        mList.removeAt(size)
                        notifyDataSetChanged()
                    }
                }
            }
        )

    }

    private fun requestGetHongbao(info: RedPacketInfo, chatInfo: ChatInfoBean) {
        val body = BaseRequestBody.ChatRoomInfo()
        body.redPacketId = info.redPacketId.toString()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.lingquHongbaoChatMsg(body), mContext, this, object : HttpObserver<RedPacketInfo>(mContext) {
            override fun next(t: BaseResponse<RedPacketInfo>) {
                val data = t.data ?: return
                // The message is marked opened, here and on the server; the dialog shows what was taken.
                requestUpdateHongbaoStatus(data, chatInfo, true)
                openHongbaoJinbiDialog2(data.money.toInt(), 0, chatInfo.sendUserNickname ?: "")
            }

            override fun error(errorInfo: String) {
                mContext.showToast(errorInfo)
            }
        })
    }


    /**
     * 充值领币对话框
     */
    fun openChongzhiJinbiDialog() {
        // Returns while the current dialog is still showing, so repeated calls do not stack
        // dialogs.
        if (mFragmentChongzhiTip != null && mFragmentChongzhiTip!!.dialog != null && mFragmentChongzhiTip!!.dialog!!.isShowing)
            return
        LogUtil.show("openChongzhiJinbiDialog", "openChongzhiJinbiDialog")
        mFragmentChongzhiTip = ChongzhiTipDialogFragment.newInstance()
        mFragmentChongzhiTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // On confirm it opens ViewPagerListActivity with 17 and the title "钱包" (wallet).
                ViewPagerListActivity.newInstance(
                    mContext,
                    17,
                    "钱包"
                )
            }

            override fun onDestroy() {
                // Clearing the field when the dialog is destroyed lets the next call create a
                // fresh one.
                mFragmentChongzhiTip = null
            }
        }
        mFragmentChongzhiTip?.show(mContext.supportFragmentManager, ChongzhiTipDialogFragment::class.java.name)
    }

    /**
     * Returns early if either tip dialog is showing, so repeated calls never stack a first dialog
     * on top of any open tip.
     */
    private fun openHongbaoJinbiDialog(info: RedPacketInfo, chatInfo: ChatInfoBean) {
        if (null != mFragmentHongbaoTip && mFragmentHongbaoTip!!.dialog != null && mFragmentHongbaoTip!!.dialog!!.isShowing) {
            return
        }
        if (null != mFragmentHongbaoTip2 && mFragmentHongbaoTip2!!.dialog != null && mFragmentHongbaoTip2!!.dialog!!.isShowing) {
            return
        }
        mFragmentHongbaoTip = HongbaoTipDialogFragment.newInstance()

        // Clearing the field in onDestroy lets the next call create a fresh instance; confirming
        // claims the packet.
        mFragmentHongbaoTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
                mFragmentHongbaoTip = null
            }

            override fun onConfirmClick() {
                mFragmentHongbaoTip?.clearAlpha = false
                requestGetHongbao(info, chatInfo)
            }

        }

        mFragmentHongbaoTip?.show(
            mContext.supportFragmentManager,
            HongbaoTipDialogFragment::class.java.name
        )
    }

    /**
     * Only the second dialog is checked here, so it can open while the first is still shown, which
     * is exactly the path taken from onConfirmClick.
     */
    private fun openHongbaoJinbiDialog2(jifenNum: Int, entryType: Int, name: String = "") {
        if (null != mFragmentHongbaoTip2 && mFragmentHongbaoTip2!!.dialog != null && mFragmentHongbaoTip2!!.dialog!!.isShowing) {
            return
        }
        mFragmentHongbaoTip2 = HongbaoTipDialogFragment2.newInstance(jifenNum, entryType, name = name)

        mFragmentHongbaoTip2?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
                mFragmentHongbaoTip2 = null
            }

            // Confirming does nothing; only onDestroy resets the field.
            override fun onConfirmClick() {

            }

        }

        mFragmentHongbaoTip2?.show(
            mContext.supportFragmentManager,
            HongbaoTipDialogFragment2::class.java.name
        )
    }

    /**
     * 更新对应的聊天内容(记录红包或转账的消息状态)
     */
    private fun requestUpdateChatContent(
        transferInfo: RedPacketInfo?,
        redPacketInfo: RedPacketInfo?,
        chatGroupBean: ChatInfoBean?
    ) {

        // No request is made unless the message exists and at least one of the two infos is given.
        if ((transferInfo == null && redPacketInfo == null) || chatGroupBean == null) {
            return
        }

        // Non-null infos overwrite the parsed extension data; a null argument leaves that part of
        // the stored content as it was.
        val bean = AppUtil.getChatExtBean(chatGroupBean.content)
        if (bean != null) {
            if (redPacketInfo != null) {
                bean.redPacketInfo = redPacketInfo
            }
            if (transferInfo != null) {
                bean.transferInfo = transferInfo
            }
        }

        // Both callbacks are empty, so the update result is ignored and mList is not changed.
        val requestObserver =
            object : HttpObserver<ChatInfoBean>(mContext) {
                override fun error(errorInfo: String) {

                }

                override fun next(t: BaseResponse<ChatInfoBean>) {

                }
            }

        // The id and the re-serialized content are what updateChatContent receives.
        val jsonBody = BaseRequestBody.DeleteChatInfo()
        jsonBody.id = chatGroupBean!!.id.toString()
        jsonBody.content = AppUtil.toJsonCustom(bean)

        BaseRequestUtil.requestApiEntity(
            httpObserver = requestObserver,
            api = BaseRequestUtil.httpApi.updateChatContent(jsonBody),
            mContext = mContext,
            baseView = this
        )
    }

    private fun requestSendText(str: String) {
        // Either check failing returns before anything is added or the input is cleared, so the
        // typed text stays in the edit box.
        if (!isAllowSendMessage()) {
            return
        }

        if (MinganciUtil.isContainMinganci(mContext, str)) {
            mContext.showToast("含违禁内容请重新输入")
            return
        }
        // Taken before the add, so it equals the new message's index: with 3 messages size is 3
        // and the bean lands at index 3.
        val size = mList.size
        showEmptyContentView()

        var bean = ChatInfoBean()
        // Type 1 is copied into the request below.
        bean.msgType = 1
        bean.sendUserId = getUserId(mContext)
        bean.sendUserHeadIcon = getUrl()
        bean.sendUserNickname = getName()
        bean.content = str
        // Local send time in the same pattern as the other send paths.
        bean.sendTime =
            System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(bean)

        notifyDataSetChanged()
        // Scrolls to itemCount - 1 only when an adapter exists.
        if (mAdapter != null) {
            //刷新到底部
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        findViewById<MsgEditText>(R.id.chat_edit).setText("")

        val jsonBody = BaseRequestBody.DeleteChatInfo()
        // isFamily "1" plus familyId send the text to this group conversation.
        jsonBody.isFamily = "1"
        jsonBody.familyId = conversationId
        jsonBody.msgType = bean.msgType.toString()
        jsonBody.content = bean.content

        BaseRequestUtil.requestApiEntity(
            httpObserver = SendTextObserver(
                this,
                size,
                mContext,
            ),
            api = BaseRequestUtil.httpApi.sendChatContent(jsonBody),
            mContext = mContext,
            baseView = this
        )

        // Called right after the request is issued rather than from the observer, so it does not
        // depend on the request's outcome.
        sendMsgSuccess()

    }


    /**
     * 发送位置信息
     */
    private fun requestSendLocation(latitude: Double, longitude: Double, addressInfo: SearchAddressEvent) {
        // Returns before anything is added or sent when sending is not allowed.
        if (!isAllowSendMessage())return
        // Read before the add, so it equals the new entry's index. For example, with 3 messages
        // the location message lands at index 3, and SendLocationObserver gets 3.
        val size = mList.size
        showEmptyContentView()
        val data = ChatInfoBean()
        // 5 is the type code this class uses for location; images use 2, video 3 and voice 4.
        data.msgType = 5
        data.sendUserId = getUserId(mContext)
        data.sendUserHeadIcon = getUrl()
        data.sendUserNickname = getName()
        val ext = ChatInfoExtBean()
        ext.addressInfo = addressInfo
        ext.content = "[位置消息]"
        data.content = AppUtil.toJsonCustom(ext)
        data.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(data)
        notifyDataSetChanged()
        // itemCount - 1 is the last row, which is the message just added.
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view)
                    .smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // The same body type is used for every message kind; isFamily "1" together with familyId
        // routes the message to this group.
        val iOsChatBean = BaseRequestBody.DeleteChatInfo()
        iOsChatBean.isFamily = "1"
        iOsChatBean.familyId = conversationId
        iOsChatBean.msgType = data.msgType.toString()
        iOsChatBean.content = data.content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(iOsChatBean),
                mContext,
                this,
                SendLocationObserver(this, size, mContext))
        // Runs as soon as the request is issued, not when the server answers.
        sendMsgSuccess()
    }

    /**
     * 发送图片
     * 接口拼装
     */
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = true) {
        if (!isAllowSendMessage())return
        // Images and videos pass a second check that voice and location do not.
        if (!isAllowSendImgVod())return
        showEmptyContentView()
        val size = mList.size

        val messageData = ChatInfoBean()
        messageData.msgType = 2
        messageData.sendUserId = getUserId(mContext)
        messageData.sendUserHeadIcon = getUrl()
        messageData.sendUserNickname = getName()
        messageData.content = imgPath
        messageData.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        // Status 2 stays until an observer or the upload failure path changes it. Failure sets it
        // to 1.
        messageData.messageStatus = 2 // 添加到列表时候，消息状态默认为发送中
        mList.add(messageData)
        notifyDataSetChanged()
        if (mAdapter != null){
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // The index is passed along so the asynchronous upload result can find this entry.
        uploadPhotoChat(imgPath, size)

        // Called before the upload finishes.
        sendMsgSuccess()
    }
    //上传图片
    private fun uploadPhotoChat(imageUrl: String, position: Int) {
        // An empty path goes to requestSendPhoto, which returns at once on an empty string, so no
        // request is made.
        if (imageUrl.isEmpty()){
            requestSendPhoto(imageUrl, position)
            return
        }
        if (imageUrl.startsWith("http", ignoreCase = true)) {
            requestSendPhoto(imageUrl, position)
        } else {
            // Needs mContext to be an Activity; otherwise the cast throws a ClassCastException.
            OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize=====", this@ChatGroupActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath=====", this@ChatGroupActivityCustom)
                    // The fileName from the upload, not the local filePath, becomes the message
                    // content.
                    requestSendPhoto(fileName, position)
                }

                override fun onFail() {
                    showToast("上传图片失败")
                    //上传失败，刷新图片界面
                    if (position >= 0 && position <= mList.size - 1){
                        mList[position].messageStatus = 1
                        if (mAdapter != null){ mAdapter!!.notifyItemChanged(position) }
                    }
                }
            })
        }
    }

    private fun requestSendPhoto(uploadImgUrl: String, position: Int) {
        if (uploadImgUrl.isEmpty()) return
        // Replaces the local path with the uploaded name so the row shows the remote image.
        if (position >= 0 && position <= mList.size - 1){
            mList[position].content = uploadImgUrl
        }

        val iOsChatBean = BaseRequestBody.DeleteChatInfo()
        iOsChatBean.isFamily = "1"
        iOsChatBean.familyId = conversationId
        // Converts 2 to "2"; the appended "" changes nothing.
        iOsChatBean.msgType = 2.toString() + ""
        iOsChatBean.content = uploadImgUrl
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(iOsChatBean),
                mContext,
                this,
                SendPhotoObserver(this, position, mContext))
    }

    /**
     * 发送视频
     */
    private fun requestSendVideo(videoPath: String, imgPath: String?, videoLength: Int) {
        if (!isAllowSendMessage())return
        if (!isAllowSendImgVod())return
        showEmptyContentView()
        val size = mList.size

        val messageData = ChatInfoBean()
        messageData.msgType = 3
        messageData.sendUserId = getUserId(mContext)
        messageData.sendUserHeadIcon = getUrl()
        messageData.sendUserNickname = getName()
        val chatInfoExtBean = ChatInfoExtBean()
        chatInfoExtBean.content = videoPath
        // Integer division turns milliseconds into whole seconds, for example 4500 becomes 4.
        chatInfoExtBean.seconds = videoLength / 1000
        // This first content still holds the local path; requestSendVod rebuilds it with the
        // uploaded name.
        messageData.content = AppUtil.toJsonCustom(chatInfoExtBean)
        messageData.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        messageData.messageStatus = 2 // 添加到列表时候，消息状态默认为发送中
        mList.add(messageData)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(messageData),"环信")
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // Receives the raw milliseconds; requestSendVod divides by 1000 again when it builds the
        // sent JSON.
        uploadVod(videoPath, size, videoLength)
        sendMsgSuccess()
    }
    //上传视频
    private fun uploadVod(imageUrl: String, position: Int, videoLength: Int) {
        if (imageUrl.isEmpty()){
            requestSendVod(imageUrl, position, videoLength)
            return
        }
        if (imageUrl.startsWith("http", ignoreCase = true)) {
            requestSendVod(imageUrl, position, videoLength)
        } else {
            // Video goes to the DIR_VOD folder; the callbacks otherwise follow the image flow.
            OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_VOD, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize=====", this@ChatGroupActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath=====", this@ChatGroupActivityCustom)
                    requestSendVod(fileName, position, videoLength)
                }

                override fun onFail() {
                    showToast("上传视频失败")
                    //上传失败，刷新视频界面
                    if (position >= 0 && position <= mList.size - 1){
                        mList[position].messageStatus = 1
                        if (mAdapter != null){ mAdapter!!.notifyItemChanged(position) }
                    }
                }
            })
        }
    }

    private fun requestSendVod(uploadVodUrl: String, position: Int, videoLength: Int) {
        // Nothing is sent for an empty URL, and the entry keeps its sending status.
        if (uploadVodUrl.isEmpty()) return
        val chatInfoExtBean = ChatInfoExtBean()
        chatInfoExtBean.content = uploadVodUrl
        chatInfoExtBean.seconds = videoLength / 1000
        // Same seconds as the local entry, but content now holds the uploaded name.
        val vodInfo = AppUtil.toJsonCustom(chatInfoExtBean)

        if (position >= 0 && position <= mList.size - 1){
            mList[position].content = vodInfo
        }

        val iOsChatBean = BaseRequestBody.DeleteChatInfo()
        iOsChatBean.isFamily = "1"
        iOsChatBean.familyId = conversationId
        iOsChatBean.msgType = 3.toString() + ""
        iOsChatBean.content = vodInfo
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(iOsChatBean),
                mContext,
                this,
                SendVodObserver(this, position, mContext))
    }

    /**
     * 发送语音
     */
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        if (!isAllowSendMessage())return
        showEmptyContentView()
        val size = mList.size
        val data = ChatInfoBean()
        data.msgType = 4
        data.sendUserId = getUserId(mContext)
        data.sendUserHeadIcon = getUrl()
        data.sendUserNickname = getName()
        val ext = ChatInfoExtBean()
        ext.content = voicePath
        // Voice seconds are stored as given, with no unit conversion, unlike video.
        ext.seconds = voiceSeconds
        data.content = AppUtil.toJsonCustom(ext)
        data.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(data)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data),"环信")
        notifyDataSetChanged()
        if (mAdapter != null){
            findViewById<HeaderRecyclerView>(R.id.recycler_view)
                .smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // The uploaded result is later stored and sent through the three-argument
        // requestSendVoice.
        uploadVoice(voicePath, size, voiceSeconds)

        sendMsgSuccess()
    }
    //上传语音
    private fun uploadVoice(imageUrl: String, position: Int,  voiceSeconds: Int) {
        if (imageUrl.isEmpty()){
            // Three arguments choose the (String, Int, Int) overload, not the two-argument method
            // that starts a new send.
            requestSendVoice(imageUrl, position, voiceSeconds)
            return
        }
        if (imageUrl.startsWith("http", ignoreCase = true)) {
            requestSendVoice(imageUrl, position, voiceSeconds)
        } else {
            // Voice goes to the DIR_AUDIO folder.
            OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_AUDIO, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize=====", this@ChatGroupActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath=====", this@ChatGroupActivityCustom)
                    // Same three-argument overload, so no second list entry is created.
                    requestSendVoice(fileName, position, voiceSeconds)
                }

                override fun onFail() {
                    showToast("上传语音失败")
                    //上传失败，刷新语音界面
                    if (position >= 0 && position <= mList.size - 1){
                        mList[position].messageStatus = 1
                        if (mAdapter != null){ mAdapter!!.notifyItemChanged(position) }
                    }
                }
            })
        }
    }

    /**
     * Differs from the two-argument requestSendVoice only in parameter count, and Kotlin picks the
     * overload by arity.
     */
    private fun requestSendVoice(uploadVoiceUrl: String, position: Int, voiceSeconds: Int) {
        if (uploadVoiceUrl.isEmpty()) return
        val chatInfoExtBean = ChatInfoExtBean()
        chatInfoExtBean.content = uploadVoiceUrl
        chatInfoExtBean.seconds = voiceSeconds
        val voiceInfo = AppUtil.toJsonCustom(chatInfoExtBean)

        if (position >= 0 && position <= mList.size - 1){
            // Overwrites the local JSON so the row points to the uploaded file.
            mList[position].content = voiceInfo
        }

        val iOsChatBean = BaseRequestBody.DeleteChatInfo()
        iOsChatBean.isFamily = "1"
        iOsChatBean.familyId = conversationId
        iOsChatBean.msgType = 4.toString() + ""
        iOsChatBean.content = voiceInfo
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(iOsChatBean),
                mContext,
                this,
                SendVoiceObserver(this, position, mContext))
    }

    /**
     * 选择位置后发送位置消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Runs on the main thread because of ThreadMode.MAIN, so the list updates in
        // requestSendLocation are made on the UI thread.
        val addressName = event.addressName
        val latitude = event.latitude
        val longitude = event.longitude
        val address = event.address
        val addressProvince = event.addressProvince
        // A null city is stored as "", so city is never null.
        city = event.addressCity ?: ""
        val addressArea = event.addressArea
        // The whole event is passed and stored as the address info; the coordinates are passed
        // separately.
        requestSendLocation(latitude, longitude, event)
    }

    private fun error(message: String): Throwable {
        // Always throws, so the declared Throwable return value is never produced.
        throw Exception(message)
    }

    /**
     * A null Intent, for example after the user backs out, returns before the result code is
     * checked, and only RESULT_OK is handled. Every selected item is processed in selection order,
     * so picking four images issues four separate requestSendImg calls.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 188 is the code passed to forResult by initVodSelector, initPictureSelector and
                // initBothSelector, so images and videos from all three pickers arrive here.
                188 -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    selectList.forEach {
                        // The type is matched case-insensitively by substring. An item whose
                        // pictureType contains neither "image" nor "video", such as audio, is
                        // skipped without any message.
                        when {
                            it.pictureType.contains("image", true) -> {
                                // The 188 pickers request compress(false), so the original path is
                                // used unless the item itself reports isCompressed.
                                when {
                                    //压缩后的
                                    it.isCompressed -> requestSendImg(it.compressPath)
                                    else -> requestSendImg(it.path)
                                }
                            }

                            it.pictureType.contains("video", true) -> {
                                // Videos choose their path the same way as images, and the
                                // duration is read from the local file at that chosen path before
                                // sending.
                                val videoPath = when {
                                    //压缩后的
                                    it.isCompressed -> it.compressPath
                                    else -> it.path
                                }
                                requestSendVideo(
                                    videoPath, null,
                                    AppUtil.getLocalVideoDuration(videoPath)
                                )
                            }
                        }
                    }
                }
                // initPictureSelectorHeader enables cropping, so the cropped file is preferred
                // when isCut is set. Only image items are acted on in this branch.
                requestCodeHeader -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList.forEach {
                        when {
                            it.pictureType.contains("image", true) -> {
                                uploadPhoto(
                                    when {
                                        //裁剪后的
                                        it.isCut -> it.cutPath
                                        else -> it.path
                                    }
                                )

                            }
                        }
                    }
                }
            }
        }
    }

    private fun uploadPhoto(imageUrl: String) {
        showDialogLoading(true)
        when {
            //已是网络地址
            imageUrl.startsWith("http", true)
            -> requestUpdateHeadIcon(imageUrl)
            else -> {
                //本地图片先上传oss
                OSSUploadUtil.uploadOss(mContext,
                    imageUrl,
                    Constant.DIR_IMG, object : OSSUploadProgressCallback {
                        override fun onUploading(
                            current: Int, currentSize: String,
                            totalSize: String
                        ) {
                            LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}", this@ChatGroupActivityCustom)
                        }

                        override fun onSuccess(fileName: String, filePath: String) {
                            LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}", this@ChatGroupActivityCustom)
                            // The OSS fileName, not the local filePath, is what gets passed on as
                            // the new head icon.
                            requestUpdateHeadIcon(fileName)
                        }

                        // On failure the dialog is closed and a toast is shown, and
                        // requestUpdateHeadIcon is not called.
                        override fun onFail() {
                            LogUtil.show("========${Thread.currentThread().name}", this@ChatGroupActivityCustom)
                            showDialogLoading(false)
                            showToast("上传图片失败")
                        }
                    })
            }
        }
    }

    //视频
    private fun initVodSelector() {
        // Opens a video-only gallery with multi-select, at least one item, no camera, no crop and
        // a per-video size limit of 10. No maxSelectNum is set here. Results come back under 188
        // and take the video branch.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    //设置单个视频大小限制，单位M
                    .videoMaxSize(10)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            // Both denial callbacks show the same permission tip dialog, so "denied" and "denied,
            // don't ask again" look identical to the user.
            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text),
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "选择视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    //图片
    private fun initPictureSelector() {
        // Opens an image-only gallery with up to 9 selections, so one result can trigger up to 9
        // requestSendImg calls through the 188 branch.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .maxSelectNum(9)// 最大图片选择数量 int
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    //设置单个视频大小限制，单位M
                    .videoMaxSize(10)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text),
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Opens an image gallery in single-select mode, with the camera button and a draggable crop
     * frame. The result code comes from the caller and must equal requestCodeHeader to reach
     * uploadPhoto.
     */
    private fun initPictureSelectorHeader(requestCode: Int) {
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .imageSpanCount(3)// 每行显示个数 int
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(true)// 是否裁剪 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(requestCode)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, getString(R.string.duxie_quxian_jujue_tip_text),
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    //视频+图片
    private fun initBothSelector() {
        // Opens a mixed gallery that allows up to 9 items of any type. onActivityResult then
        // splits them by pictureType, so a selection of 5 images and 2 videos produces 5 image
        // sends and 2 video sends.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .maxSelectNum(9)// 最大图片选择数量 int
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    //设置单个视频大小限制，单位M
                    .videoMaxSize(10)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text),
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "选择图片或视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    /**
     * conversationId_ is shared across all instances and is assigned in newInstance, before
     * startActivity runs, and in onNewIntent. Other code can therefore read the id through the conversationId getter
     * without an activity instance, and the value stays set after the activity closes.
     */
    companion object {
        private var conversationId_ = ""
        val conversationId: String
            get() = conversationId_

        /**
         * Returns silently when isNoLoginToLogin gives false. A null id, "" or "0" shows a toast
         * and returns without starting anything, leaving the static id unchanged. A null
         * toUserName is sent as "" in the "nameTitle" extra.
         */
        fun newInstance(
            mContext: BaseActivity, toUserName: String?, conversationId: String?,
            entryType: Int=0
        ) {
            if (!isNoLoginToLogin(mContext)) return
            if (conversationId.isNullOrEmpty() || conversationId == "0") {
                (mContext as Activity).showToast("家族不存在")
                return
            }
            conversationId_ = conversationId ?: ""
            mContext.startActivity(
                Intent(mContext, ChatGroupActivityCustom::class.java)
                    .putExtra("nameTitle", toUserName?:"")
                    .putExtra("conversationId", conversationId?:"")
                    .putExtra("entryType",entryType)
            )
        }
    }

    /**
     * These predicates return fixed values, so any branch that depends on them always goes the
     * same way.
     */
    private fun isAllowSendImgVod() = true

    private fun isAllowSendMessage() = true

    private fun isKefuSelf() = false

    private fun isKefu() = false

    //头像上传
    private fun requestUpdateHeadIcon(headIcon: String) {
    }

    private fun requestSetChatYidu(id: Int) {

    }

    private fun requestUpdateHongbaoStatus(
        redPacketInfo: RedPacketInfo?,
        chatInfo: ChatInfoBean?,
        isFromGetHongbao: Boolean = false
    ) {
        if (redPacketInfo == null || chatInfo == null) return
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getHongbaoInfoMsg(redPacketInfo.redPacketId), mContext, this, object : HttpObserver<RedPacketInfo>(mContext) {
            override fun next(t: BaseResponse<RedPacketInfo>) {
                val data = t.data ?: return
                // The row is drawn from the content, so the packet's state goes into it.
                val chatExtBean = AppUtil.getChatExtBean(chatInfo.content) ?: return
                chatExtBean.redPacketInfo = data
                chatInfo.content = AppUtil.toJsonCustom(chatExtBean)
                notifyDataSetChanged()
                if (isFromGetHongbao) requestUpdateChatContent(null, data, chatInfo)
            }

            override fun error(errorInfo: String) {
            }
        })
    }

    private fun sendMsgSuccess() {

    }

    /**
     * Builds a horizontal quick-phrase list. The same data list backs both the adapter and the
     * click lookup, so the clicked position indexes the tapped item directly, and the created
     * adapter is returned so the caller can refresh it.
     */
    private fun initMainChangyongyuRecyclerAdapter(
        recycler: RecyclerView,
        data: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // With clipToPadding off, items stay drawn while they scroll through the RecyclerView's
        // padding instead of being cut at its edge.
        recycler.clipToPadding = false
        val mChangyongyuRecyclerAdapter = MainChangyongyuRecyclerAdapter(
            data,
            R.layout.custom_chat_item_changyongyu_tip_list, data
        )
        mChangyongyuRecyclerAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Tapping an item sends its name as a text message. The isNeedRenzheng and
            // AppUtil.isFastClick checks run first, so a quick double tap sends only once.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (isNeedRenzheng())return
                //快速点击，防多次点击
                if (AppUtil.isFastClick()) return
                //发送消息
                val bean = data[position]
                val name = bean.name
                requestSendText(name)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // Setting the change duration to 0 turns off the item-change animation, so updates to an
        // item redraw in place without a cross-fade.
        recycler.itemAnimator?.let {
            //关闭item变更动画
            it.changeDuration = 0
        }
        recycler.layoutManager = manager
        recycler.adapter = mChangyongyuRecyclerAdapter
        return mChangyongyuRecyclerAdapter
    }


    //判断是否需要实名认证
    internal fun isNeedRenzheng(): Boolean {
        // Returning false means the quick-phrase click handler never stops at this check.
        return false
    }

    /**
     * Gives the base activity the layout resource that this screen's views come from.
     */
    override fun getLayoutId(): Int {
        return R.layout.custom_chat_activity_chat_group
    }

}

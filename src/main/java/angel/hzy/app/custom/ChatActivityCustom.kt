/*
 * Runs the one-to-one chat screen: it loads the other user's profile and paged message history,
 * shows them in a RecyclerView backed by mList, and sends text, image, video, voice, location,
 * gift and red packet messages. Each send appends a local ChatInfoBean to mList at once, remembers
 * the index it took, uploads any local file through OSSUploadUtil, then posts the message and
 * hands that index to a response observer. Incoming WebSocketEvent and other EventBus events
 * arrive on the main thread and change mList in place before notifyDataSetChanged redraws it. The
 * bottom input area switches among the soft keyboard, the flAction panel that hosts EmojiFragment,
 * and voice recording. Because the window is set not to resize, KeyboardHeightProvider reports the
 * keyboard height, which is stored so the panel can take the same height.
 */
package angel.hzy.app.custom

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.base.App
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.ChatCallInfoActivity
import angel.hzy.app.chatcall.ChatCallInfoFragment
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.MaxHeightLinearLayout
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.mine.UpdateUserInfoActivity
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.video.VideoPlayFragmentActivity
import angel.hzy.app.websocket.WebSocketEvent
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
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
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.basbean.TakePhotoEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.basbean.VideoEventBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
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
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setCloseWebSocketFromMainAct
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 个人聊天页面
 */
class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {

        /**
         * Entry type values passed in the entryType extra; isFromWenziliao and isFromSongliwu
         * compare against them. Any other value, including the default 0, opens the chat with no
         * extra action.
         */
        const val ENTRY_TYPE_WENZILIAO = 1

        /**
         * With this entry type the gift dialog opens right after the screen is built (posted in
         * initView), or again in onNewIntent.
         */
        const val ENTRY_TYPE_SONGLIWU = 2


        /**
         * Holds the id of the most recently opened chat for all instances. It is readable without
         * an activity reference and changes when newInstance gets past the login check or
         * onNewIntent switches to another conversation.
         */
        private var _conversationId: String = ""
        val conversationId: String get() = _conversationId

        /**
         * 跳入聊天页面
         * @param entryType 入口
         */
        fun newInstance(mContext: BaseActivity, toUserName: String?, conversationId: String?,
                        entryType: Int = 0, isFromZaixianpipei: Int = 0) {
            // When isNoLoginToLogin returns false, nothing else runs, so the shared id is only
            // changed once that check passes.
            if (!mContext.isNoLoginToLogin()) return
            // A null id becomes an empty string both here and in the extra below, so the started
            // activity reads "" rather than falling back to its own "0" default.
            _conversationId = conversationId ?: ""
            mContext.startActivity(Intent(mContext, ChatActivityCustom::class.java)
                    .putExtra("nameTitle", toUserName ?: "")
                    .putExtra("conversationId", conversationId ?: "")
                    .putExtra("entryType", entryType)
                    .putExtra("isFromZaixianpipei", isFromZaixianpipei))
        }
    }

    /**
     * Created in initView; it builds the chat adapter and owns voice playback, and stopPlay
     * delegates to it when a clip finishes.
     */
    private var chatRecyclerData: ChatRecyclerDataCustom? = null

    /**
     * Created and started in initView, closed in onDestroy; it reports every keyboard change to
     * onKeyboardHeightChanged.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * 是否显示键盘
     */
    private var isShowKeyBoard: Boolean = false


    /**
     * Read from the intent in onCreate and again in onNewIntent, where an absent extra keeps the
     * current value; compared only with the ENTRY_TYPE constants.
     */
    private var entryType = 0


    private var isFromZaixianpipei = 0

    /**
     * Callback from KeyboardHeightProvider. The window is set to ADJUST_NOTHING in initView, so
     * this is the only place the screen learns the keyboard's height and whether it is up.
     */
    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======${height}=isShow==${isShow}", "height")

        isShowKeyBoard = isShow

        if (isShow) {

            // The height is saved through StringUtil and later read by setHeightEmoji and
            // setHeightEmojiInit, so the panel takes exactly the keyboard's space and the input
            // row stays put when switching between keyboard and panel. setHeightEmoji then leaves
            // flAction INVISIBLE as a spacer, and isShowFasongText returns the row to text mode.
            StringUtil.setKeyboardHeight(height)

            setHeightEmoji()

            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false

            findViewById<ImageButton>(R.id.add_img).isSelected = false

            findViewById<ImageButton>(R.id.yuyin_img).isSelected = false

            isShowFasongText()

        } else {
            // The test is true for INVISIBLE as well as GONE: the INVISIBLE spacer left by
            // setHeightEmoji while the keyboard was up collapses to GONE here, while a panel the
            // user made VISIBLE stays open. The label shows "常用语" with fasong_text hidden when the
            // text is empty, otherwise "发送" with fasong_text shown.
            if (!(findViewById<FrameLayout>(R.id.flAction).visibility == View.VISIBLE)) {
                findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
                findViewById<ImageButton>(R.id.add_img).isSelected = false
                val text = findViewById<MsgEditText>(R.id.chat_edit).text
                findViewById<TextViewApp>(R.id.changyuyu_text).text = if (text == null || text.isEmpty()) {
                    "常用语"
                } else {
                    "发送"
                }
                findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
                findViewById<TextViewApp>(R.id.fasong_text).visibility = if (text == null || text.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }


    }

    /**
     * Returns the bottom row to text-entry mode: the voice recorder is hidden, the edit field and
     * its layout shown, and the label and fasong_text set from the current text with the same
     * empty / non-empty rule as the keyboard-hidden path. fasong_sixin is made visible in every
     * case.
     */
    internal fun isShowFasongText() {


        findViewById<AudioRecorderButton>(R.id.voice_text).visibility = View.GONE
        findViewById<MsgEditText>(R.id.chat_edit).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.chat_edit_layout).visibility = View.VISIBLE
        val text = findViewById<MsgEditText>(R.id.chat_edit).text
        findViewById<TextViewApp>(R.id.changyuyu_text).text = if (text == null || text.isEmpty()) {
            "常用语"
        } else {
            "发送"
        }
        findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
        findViewById<TextViewApp>(R.id.fasong_text).visibility = if (text == null || text.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        findViewById<TextViewApp>(R.id.fasong_sixin).visibility = View.VISIBLE

    }

    /**
     * Sizes flAction to the stored keyboard height and marks it INVISIBLE, so it takes room
     * without showing; callers that want the panel seen set VISIBLE afterwards. When no height has
     * been stored yet (0), both the height and the visibility are left as they are.
     */
    internal fun setHeightEmoji() {
        val keyboardHeight = StringUtil.getKeyBoardHeight()
        if (keyboardHeight != 0) {

            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE

            val layoutParam = findViewById<FrameLayout>(R.id.flAction).getLayoutParams()
            layoutParam.height = keyboardHeight
            findViewById<FrameLayout>(R.id.flAction).setLayoutParams(layoutParam)

        }
    }

    /**
     * Same sizing as setHeightEmoji but leaves the panel GONE, so at startup it takes no room
     * until a button opens it. Called once from initView before the keyboard provider starts.
     */
    private fun setHeightEmojiInit() {
        val keyboardHeight = StringUtil.getKeyBoardHeight()
        if (keyboardHeight != 0) {

            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE

            val layoutParam = findViewById<FrameLayout>(R.id.flAction).getLayoutParams()
            layoutParam.height = keyboardHeight
            findViewById<FrameLayout>(R.id.flAction).setLayoutParams(layoutParam)
        }
    }

    /**
     * Leaving the screen hides the keyboard, collapses a panel that is not VISIBLE, resets the
     * toggle buttons and labels, pauses voice playback and removes this chat's notification. A
     * panel that is VISIBLE is left open.
     */
    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        if (!(findViewById<FrameLayout>(R.id.flAction).visibility == View.VISIBLE)) {
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false
            findViewById<ImageButton>(R.id.add_img).isSelected = false
            val text = findViewById<MsgEditText>(R.id.chat_edit).text
            findViewById<TextViewApp>(R.id.changyuyu_text).text = if (text == null || text.isEmpty()) {
                "常用语"
            } else {
                "发送"
            }
            findViewById<TextViewApp>(R.id.changyuyu_text).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.changyongyu_tip_img).visibility = View.GONE
            findViewById<TextViewApp>(R.id.fasong_text).visibility = if (text == null || text.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        if (manager != null) {
            manager!!.pause()
        }
        // cancelNotify also runs in onResume, so a notification for this conversation is removed
        // both when the screen comes back and when it is left.
        cancelNotify()
    }

    /**
     * Handles a new intent delivered to this existing activity. All three of conversationId,
     * nameTitle and entryType must be present, otherwise the intent is ignored entirely.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        LogUtil.show("onNewIntent", "onNewIntent")

        if (intent != null) {
            if (intent.hasExtra("conversationId") && intent.hasExtra("nameTitle") && intent.hasExtra("entryType")) {
                // A missing id string defaults to "0", matching onCreate.
                val conversationId = intent.getStringExtra("conversationId") ?: "0"
                val nameTitle = intent.getStringExtra("nameTitle") ?: ""
                // Absent int extras keep the current field values as their defaults.
                entryType = intent.getIntExtra("entryType", entryType)
                if (intent.hasExtra("isFromZaixianpipei")) {
                    isFromZaixianpipei = intent.getIntExtra("isFromZaixianpipei", isFromZaixianpipei)
                }

                // The local id shadows the field here, so this compares the new id with the open
                // one. Only a different conversation reloads: the shared and instance ids switch,
                // the name is replaced, and the profile and page 1 of the records are requested
                // again; the same id keeps the list as it is.
                if (conversationId != this.conversationId) {
                    _conversationId = conversationId
                    // Both the companion's shared id and this instance's id must change, since
                    // requests, notifications and the red packet flow all read the instance field.
                    this.conversationId = conversationId
                    toUserName = nameTitle

                    showEmptyLoading()
                    requestConversationInfo()
                    requestChatList(true)
                }

                // The entry actions run for every intent that passes the extra check, even one for
                // the conversation already open.
                if (isFromWenziliao()) {
                    initWenziliaoView()
                } else if (isFromSongliwu()) {
                    sendGiftDialog()
                }


            }
        }
    }

    private fun isFromWenziliao(): Boolean {
        return entryType == ENTRY_TYPE_WENZILIAO
    }

    private fun isFromSongliwu(): Boolean {
        return entryType == ENTRY_TYPE_SONGLIWU
    }

    /**
     * Prepares the screen for typing: all toggles cleared, the text row and comment layout shown,
     * the recorder hidden, and the panel sized through setHeightEmoji.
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
        // After 300 ms on the UI thread the panel is set INVISIBLE so it keeps the keyboard's
        // space, and the soft keyboard is requested for chat_edit.
        findViewById<FrameLayout>(R.id.flAction).postDelayed({
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            EditTextUtil.showSoft(mContext, findViewById<MsgEditText>(R.id.chat_edit))
        }, 300)
        isShowFasongText()
    }

    /**
     * Opens SendGiftDialogFragment for the other user. conversationId is parsed with toInt, so it
     * must hold a number. SendGiftDialogListener receives both this activity and the fragment and
     * is called when the dialog is dismissed.
     */
    private fun sendGiftDialog() {
        var fragment = SendGiftDialogFragment.newInstance(0, 0, conversationId.toInt())
        fragment.setMOnDismissListener(SendGiftDialogListener(this, fragment))
        fragment.show(mContext.supportFragmentManager, SendGiftDialogFragment::class.java.name)
    }

    /**
     * 礼物动画播完后回到最新消息
     */
    fun initHengzhuang() {
        mAdapter?.let { findViewById<HeaderRecyclerView>(R.id.recycler_view).scrollToPosition(it.itemCount - 1) }
    }

    /**
     * The first onResume skips the profile request because initView already makes it through
     * initData; every later resume refreshes profile, online state and call prices.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        cancelNotify()
        if (!isFirstResume) {
            requestConversationInfo()
        }
        isFirstResume = false

        // Runs on every resume, so the socket service is started again whenever the chat returns
        // to the foreground.
        startWebSocketService()
    }

    /**
     * Profile from the last userInfo reply, passed to ChatCallInfoActivity; it stays null until
     * the first reply arrives.
     */
    private var toUserInfo: PersonInfoBean? = null

    /**
     * Header avatar and name from the profile reply; toUserName is also seeded from the intent in
     * onCreate and onNewIntent.
     */
    private var toUserHeadIcon: String = ""
    private var toUserName: String = ""

    /**
     * 私信ID
     */
    internal var conversationId: String = ""

    /**
     * Voice playback manager built in initView with a CompletionListener and handed to the
     * adapter; paused in onPause and released in onDestroy.
     */
    private var manager: MediaManager? = null

    /**
     * Backing list of the chat adapter. New messages are appended at the end; each sender reads
     * mList.size before appending to know its row's index, and every change is followed by
     * notifyDataSetChanged.
     */
    internal val mList = ArrayList<ChatInfoBean>()

    /**
     * Page passed to chatJiluList with a page size of 10; requestChatList resets it to 1 only for
     * a first load.
     */
    internal var pageNum = 1

    internal var isLastPage = false

    /**
     * Per-minute prices filled by requestTonghuaConfig; a failed or empty reply leaves the earlier
     * values.
     */
    private var voiceMinutesGold: Double = 0.0

    private var videoMinutesGold: Double = 0.0

    /**
     * 是否开启黑名单
     */
    internal var isShield: Int = 0

    /**
     * 是否是好友
     */
    internal var isFriend: Int = 0

    private var isLimitChat: Int = 0

    /**
     * City used to start the location search. initView fills it from getCity when empty, and each
     * picked address replaces it with that address's city.
     */
    private var city: String = ""

    /**
     * Request code for the single cropped image picker; onActivityResult routes it to uploadPhoto,
     * apart from code 188 used by the gallery pickers.
     */
    private val requestCodeHeader = 0x30

    /**
     * Natural width of fasong_sixin, measured in initView and only written to the log.
     */
    private var widthText = 0

    /**
     * Data and adapter for the horizontal quick-phrase row; initView fills it with three fixed
     * phrases and a tap sends the phrase as a text message.
     */
    private val mListChangyongyu = ArrayList<KindInfoBean>()
    private var mAdapterChangyongyu: BaseRecyclerAdapter<KindInfoBean>? = null

    /**
     * Set from ChatRecyclerDataCustom.initData in initView; code that scrolls checks it for null
     * before reading its item count.
     */
    internal var mAdapter: ChatRecyclerAdapterCustom? = null

    /**
     * Panel fragment added into flAction in initView; the add, keyboard and quick-phrase buttons
     * switch which of its layouts shows.
     */
    internal var mFragment: EmojiFragment? = null

    /**
     * 宝币不足提示弹出框
     */
    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment? = null

    /**
     * 抢红包提示弹出框
     */
    private var mFragmentHongbaoTip: HongbaoTipDialogFragment? = null

    /**
     * 抢红包提示弹出框
     */
    private var mFragmentHongbaoTip2: HongbaoTipDialogFragment2? = null

    /**
     * The close flag is cleared through setCloseWebSocketFromMainAct(false) before the service is
     * started, and the start is only made when the application object is App.
     */
    private fun startWebSocketService() {
        setCloseWebSocketFromMainAct(false)
        val application = application
        if (application is App) {
            application.startWebSocketService()
        }
    }

    /**
     * Fetches call prices for the other user with the numeric conversation id; a reply without
     * data or an error leaves both prices unchanged.
     */
    private fun requestTonghuaConfig(){
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.getTonghuaConfig(conversationId.toInt()),
            mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let{
                        videoMinutesGold = it.videoMinutesGold
                        voiceMinutesGold = it.voiceMinutesGold
                    }
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    /**
     * 请求对方信息
     */
    private fun requestConversationInfo(isFromChatList:Boolean=false,isShowUserInfo:Boolean =false) {
        // Every profile request also refreshes the call prices, so both stay in step after
        // onResume, retry and MessageEvent.
        requestTonghuaConfig()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(conversationId.toInt()),
            mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // The loading dialog is closed on both reply and error so it cannot stay up
                    // after a failed request.
                    mContext.showDialogLoading(false)
                    t.data?.let {
                        toUserInfo = it
                        isFriend = it.subjoinParameter.isFriend
                        isShield = it.subjoinParameter.isShield
                        toUserName = it.nickname?:""
                        toUserHeadIcon = it.headIcon?:""
                        findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(toUserHeadIcon)
                        findViewById<TextViewApp>(R.id.name_text).text = toUserName
                        findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.sex_age_text).text =  it.age.toString()
                        // sex_age_text is selected for sex 1 or 3, switching it to its
                        // selected-state look; any other value leaves it unselected.
                        findViewById<TextViewApp>(R.id.sex_age_text).isSelected =  it.sex==1 ||  it.sex==3
                        // The online row is hidden here, while its icon, text and colour below are
                        // still updated from isOnline (1 means online, anything else offline).
                        findViewById<LinearLayout>(R.id.zaixian_tip_layout).visibility = View.GONE
                        if (it.isOnline==1){
                            findViewById<ImageView>(R.id.zaixian_tip_img).setImageResource(R.drawable.circle_green_zaixian_tip)
                            findViewById<TextViewApp>(R.id.zaixian_tip_text).text =  "在线"
                            findViewById<TextViewApp>(R.id.zaixian_tip_text).setTextColor(resources.getColor(R.color.green_2c))
                        }else{
                            findViewById<ImageView>(R.id.zaixian_tip_img).setImageResource(R.drawable.circle_graye1_offline)
                            findViewById<TextViewApp>(R.id.zaixian_tip_text).text =  "离线"
                            findViewById<TextViewApp>(R.id.zaixian_tip_text).setTextColor(resources.getColor(R.color.gray_e1_9db4))
                        }

                        findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(toUserHeadIcon)
                        // The right-hand avatar is the current user's own picture from getUrl, not
                        // the other user's.
                        findViewById<CircleImageView>(R.id.header_icon_right).setCircleImageUrl(mContext.getUrl())
                    }
                }

                override fun error(errorInfo: String?) {
                    mContext.showDialogLoading(false)
                }
            })
    }


    /**
     * 取消通知
     */
    private fun cancelNotify(){
        val notificationManager:NotificationManager  =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
        // The notification id is the hash code of conversationId, so only a notification posted
        // under that same id is removed.
        notificationManager.cancel(conversationId.hashCode())
    }



    /**
     * Resources created in initView are released here: the shared executor used by the event
     * handlers, the voice MediaManager and the keyboard height provider.
     */
    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
        manager?.release()
        keyboardHeightProvider?.close()
    }


    /**
     * Returns the refresh layout as the view the base class uses for its loading, empty and
     * content states.
     */
    override fun getEmptyLayout(): View? {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * 是否是客服
     */
   private fun isKefu():Boolean{
       return conversationId== ChatRecyclerDataCustom.FROM_KEFU_ID
   }

    /**
     * 自己是否是客服
     */
    private fun isKefuSelf():Boolean{
        // The current user id is turned into text and compared with the same constant as isKefu,
        // so it is true when the signed-in user is that account.
        return  getUserId(mContext).toString() == ChatRecyclerDataCustom.FROM_KEFU_ID
    }


    /**
     * Holds the activity only weakly so the media player's listener does not keep a finished
     * activity in memory. When a clip ends it stops the adapter's playback, or does nothing if the
     * activity is already gone.
     */
    private class CompletionListener(activity: ChatActivityCustom) : MediaPlayer.OnCompletionListener {
        private val weakReference: WeakReference<ChatActivityCustom> = WeakReference(activity)

        override fun onCompletion(mp: MediaPlayer?) {
            val mediaPlayActivity = weakReference.get() ?: return
            mediaPlayActivity.stopPlay()
        }
    }




    /**
     * Builds the screen in order: quick phrases, media manager, status bar, panel height, keyboard
     * provider, button handlers, chat adapter, refresh listeners, send buttons, text watcher,
     * panel fragment, list touch handling and finally initData. manager is created before the
     * adapter because ChatRecyclerDataCustom.initData receives it.
     */
    override fun initView() {
        // While this chat is open the floating message view is stopped and its chat info cleared.
        FloatMsgUtil.setChatInfo(null)
        FloatMsgUtil.stopFloatView()//悬浮窗-不显示

        //常用语
        if (city.length==0){
            // Only the first initView fills city; after an address has been picked it holds that
            // address's city instead.
            city= getCity(mContext)
        }
        mAdapterChangyongyu=initMainChangyongyuRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_changyongyu_top),mListChangyongyu)


        // The list is cleared before the three fixed phrases are added, so a repeated initView
        // cannot double them; the loop bound 3 matches the array length.
        mListChangyongyu.clear()
        run {
            val  mListIcon =  arrayOf("你好🌹","很高兴认识你","交个朋友吧")
            for (index in 0 until 3){
                val  bean=  KindInfoBean()
                bean.name = mListIcon[index]
                mListChangyongyu.add(bean)
            }
        }

        mAdapterChangyongyu?.notifyDataSetChanged()

        // Completion of a voice clip reaches stopPlay through CompletionListener.
        manager= MediaManager(CompletionListener(this))
        // Pushes view_temp down by the status bar height, since the bar is made transparent and
        // fitsSystemWindows is turned off below.
        findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginLinear(0,AppUtil.getStatusHeight(mContext),0,0)
        //沉浸式相关
        immersionBar()?.statusBarDarkFont(true, 0.2f)
                ?.keyboardEnable(false, 50)
                ?.fitsSystemWindows(false)
                ?.transparentStatusBar()
                ?.init()


        // ADJUST_NOTHING stops the window from resizing for the keyboard; flAction, sized to the
        // stored keyboard height, fills that space instead, which is why onKeyboardHeightChanged
        // records the height.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        setHeightEmojiInit()



        // Reports back to this activity through onKeyboardHeightChanged.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)

        keyboardHeightProvider?.start()


        findViewById<View>(R.id.add_img)?.setOnClickListener(View.OnClickListener {
            // isFastClick guards repeated taps on most buttons in this screen; a fast second tap
            // is dropped.
            if (AppUtil.isFastClick()){
                return@OnClickListener
            }

            findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.VISIBLE)

            findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)

            // When a keyboard height is stored, setHeightEmoji marks the panel INVISIBLE, so
            // isShown is false afterwards and the branch below runs and shows the panel; only with
            // no stored height can an open panel skip it.
            setHeightEmoji()
            val  fl=findViewById<FrameLayout>(R.id.flAction)



            // This button only opens the panel. When the panel is already shown, a tap keeps the
            // edit row visible; either way the panel then shows the more layout.
            if (!fl.isShown){
                findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)
                findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.VISIBLE)
                fl.visibility = View.VISIBLE
                findViewById<View>(R.id.add_img)?.isSelected = true
                findViewById<View>(R.id.yuyin_img)?.isSelected = false
                findViewById<View>(R.id.jianpan_emoji_img)?.isSelected = false
                AppUtil.hideInput(mContext)
            }
            mFragment?.setShiPinLayoutVisible()

        })

        // 键盘
        findViewById<View>(R.id.jianpan_emoji_img)?.setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()){
                return@OnClickListener
            }
            val  fl=findViewById<FrameLayout>(R.id.flAction)
            // Panel closed: it opens with its shipin layout hidden, quick phrases hidden, the edit
            // row shown, and the soft keyboard is requested too; only the keyboard button stays
            // selected.
            if (!fl.isShown){


                findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)

                findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.VISIBLE)
                fl.visibility = View.VISIBLE
                mFragment?.setShipinLayoutGone()
                EditTextUtil.showSoft(mContext,findViewById(R.id.chat_edit))
                findViewById<View>(R.id.jianpan_emoji_img)?.isSelected = true
                findViewById<View>(R.id.add_img)?.isSelected = false
                findViewById<View>(R.id.yuyin_img)?.isSelected = false
            } else {
                // Panel open: it is closed first and the keyboard requested 100 ms later on the
                // main looper. The keyboard and add buttons are deselected, while yuyin_img keeps
                // its state.
                fl.visibility = View.GONE
                Handler(Looper.getMainLooper()).postDelayed({     EditTextUtil.showSoft(mContext,findViewById(R.id.chat_edit))
                }, 100)


                findViewById<View>(R.id.jianpan_emoji_img)?.isSelected = false
                findViewById<View>(R.id.add_img)?.isSelected = false
            }
        })

        // 语音
        findViewById<View>(R.id.yuyin_img)?.setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()){
                return@OnClickListener
            }
            val  fl=findViewById<FrameLayout>(R.id.flAction)


                val  voiceText=  findViewById<View>(R.id.voice_text)
                // A tap while the recorder shows only re-shows the edit row and hides quick
                // phrases; the recorder stays visible and the button stays selected. Otherwise
                // keyboard and panel close, the edit row is hidden, the recorder shown and this
                // button selected.
                if (voiceText.visibility == View.VISIBLE) {

                    findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)

                    findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.VISIBLE)

                } else {
                    AppUtil.hideInput(mContext)
                    fl.visibility = View.GONE
                    findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)


                    findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.GONE)

                    voiceText.visibility = View.VISIBLE


                    (it as ImageButton).isSelected = true


                    findViewById<View>(R.id.dazhaohu_tip_img)?.isSelected = false



                    findViewById<ImageView>(R.id.changyongyu_tip_img)?.isSelected = false
                }

        }
        )

        // 录音完成回调
        val  yuyin_btn=findViewById<AudioRecorderButton>(R.id.voice_text)
        yuyin_btn.setAudioRecorderFinishListener(object : AudioRecorderButton.AudioRecorderFinishListener{
            override fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?) {

                // The length is cut toward zero, so a 2.9 s recording is sent as 2 seconds.
                val  seconds:Int=audioSeconds.toInt()
                LogUtil.show("===============录音完成===="+audioSeconds+"========"+seconds+"======="+audioFilePath,"record")

                // A null file path sends nothing.
                if (audioFilePath != null) {
                    requestSendVoice(audioFilePath,seconds)
                }


            }
        } )


        // A normal chat shows the action bar, heart icon and both avatars. When either side is the
        // FROM_KEFU_ID account these are hidden. The quick-phrase area and the tip text are hidden
        // in both cases, and the comment layout is shown in both.
        if (!isKefu()&&!isKefuSelf()){
            findViewById<MaxHeightLinearLayout>(R.id.changyongyu_parent_layout).visibility=View.GONE//常用语
            findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).visibility=View.GONE
            findViewById<LinearLayout>(R.id.pinglun_text_layout).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.action_info_layout).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.xindong_tip_img).visibility=View.VISIBLE
            findViewById<CircleImageView>(R.id.header_icon).visibility=View.VISIBLE
            findViewById<CircleImageView>(R.id.header_icon_right).visibility=View.VISIBLE



        }else{
            findViewById<MaxHeightLinearLayout>(R.id.changyongyu_parent_layout).visibility=View.GONE//常用语
            findViewById<ImageView>(R.id.xindong_tip_img).visibility=View.GONE
            findViewById<CircleImageView>(R.id.header_icon).visibility=View.GONE
            findViewById<CircleImageView>(R.id.header_icon_right).visibility=View.GONE
            findViewById<LinearLayout>(R.id.action_info_layout).visibility=View.GONE
            findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).visibility=View.GONE
            findViewById<LinearLayout>(R.id.pinglun_text_layout).visibility=View.VISIBLE

        }
        findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).setOnClickListener(View.OnClickListener {

            if (AppUtil.isFastClick()){
                return@OnClickListener
            }


            findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)

        })
        // The rengongkefu tip shows, and the more button hides, only when the other side is the
        // FROM_KEFU_ID account.
        findViewById<TextViewApp>(R.id.rengongkefu_tip_text).setVisibility(if (isKefu()) View.VISIBLE else View.GONE)

        findViewById<ImageView>(R.id.more_img).setVisibility(if (isKefu()) View.GONE else View.VISIBLE)
        findViewById<ImageView>(R.id.more_img).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                AppUtil.hideInput(this@ChatActivityCustom)

                val  fl=findViewById<FrameLayout>(R.id.flAction)
                // Before opening settings, a panel that is not VISIBLE is collapsed and toggles
                // and labels reset; a VISIBLE panel is left open behind the settings screen.
                if (fl.visibility != View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<View>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<View>(R.id.add_img).isSelected = false

                    findViewById<TextViewApp>(R.id.changyuyu_text).setText(if (findViewById<MsgEditText>(R.id.chat_edit).getText().isNullOrEmpty()) "常用语" else "发送")
                    findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.GONE


                    findViewById<TextViewApp>(R.id.fasong_text).setVisibility(if (findViewById<MsgEditText>(R.id.chat_edit).getText().isNullOrEmpty()) View.GONE else  View.VISIBLE)
                }

                ChatSettingActivityCustom.newInstance(mContext,conversationId)
            }

        })


        // ChatRecyclerDataCustom builds the adapter over mList; row taps come back through
        // clickItem, where params.requestType picks the action and valueDataList[0] holds the
        // item.
        chatRecyclerData=ChatRecyclerDataCustom()


        mAdapter=chatRecyclerData?.initData(mContext,findViewById<HeaderRecyclerView>(R.id.recycler_view),mList,
            conversationId
                ,object:ChatRecyclerDataCustom.ChatDataListener{
                    override fun clickItem(params: BaseParams) {
                        // Each branch acts only when the list is not empty and its first value has
                        // the expected type; other types and request types not listed here are
                        // ignored.
                        when(params.requestType){
                            1->{//跳转用户信息页
                                if (params.valueDataList.isNotEmpty()){
                                    val  obj=params.valueDataList[0]
                                    if (obj is ChatInfoBean){
                                        val  bean:ChatInfoBean=obj

                                        UserInfoActivity.newInstance(mContext,bean.sendUserId)

                                    }
                                }
                            }
                            2->{//跳转地址详情
                                if (params.valueDataList.isNotEmpty()){
                                    val  obj=params.valueDataList[0]
                                    if (obj is ChatInfoBean){
                                        val  bean:ChatInfoBean=obj
                                        // The address fields are read with !!, so a message
                                        // reaching this branch must carry
                                        // chatInfoExtBean.addressInfo.
                                        ShowMapAddressActivity.newInstance(mContext,
                                            bean.chatInfoExtBean?.addressInfo!!.latitude,
                                            bean.chatInfoExtBean?.addressInfo!!.longitude,
                                            bean.chatInfoExtBean?.addressInfo

                                        )
                                    }
                                }
                            }
                            3->{//播放图片或视频用
                                if (params.valueDataList.isNotEmpty()){
                                    val  mediaInfoPath=params.valueDataList[0]
                                    if (mediaInfoPath is DataInfoBean){
                                        val  itemList: ArrayList<Any> =  ArrayList()
                                        itemList.add(mediaInfoPath)

                                        // The one DataInfoBean is wrapped in a single-item list
                                        // and the player opens with isLocalVod set.
                                        val  event=VideoPlayFragmentActivity.VodRequestParamsEvent()
                                        event.listInfo=itemList
                                        event.isLocalVod=true
                                        VideoPlayFragmentActivity.newInstance(mContext,-1,event)
                                    }

                                }
                            }
                            4->{//重发
                                if (params.valueDataList.isNotEmpty()){
                                    val  info =params.valueDataList[0]
                                    if (info is ChatInfoBean){
                                        // The stored type and content are posted again to the
                                        // other user; ChatActivityCustomRequestRetrySendChat
                                        // receives the same bean.
                                        requestRetrySendChat(info)
                                    }
                                }
                            }
                            5->{//视频

                                if (params.valueDataList.isNotEmpty()){
                                    val  o =params.valueDataList[0]
                                    if (o is ChatInfoBean){
                                        //聊天-视频-跳到视频页面
                                            ChatCallInfoActivity.newInstance(mContext,conversationId.toInt(),toUserInfo,0)


                                    }
                                }
                            }
                            6->{

                                if (params.valueDataList.isNotEmpty()){
                                    val  o=params.valueDataList[0]
                                    if (o is ChatInfoBean){
                                        val  bean:ChatInfoBean =o

                                        if (bean.chatInfoExtBean!=null&&bean.chatInfoExtBean?.redPacketInfo!=null){

                                            // The red packet is claimed only when its status is 0
                                            // and the current user is not its recorded receiver.
                                            // Otherwise the status is refreshed and dialog 0 shows
                                            // its amount and sender.
                                            if (bean.chatInfoExtBean?.redPacketInfo!!.status==0&&!(bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo!=null&&bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo!!.userId== getUserId(mContext))){
                                                // Example: status 0 with receiveRecordInfo null
                                                // opens the claim dialog; status 0 whose receiver
                                                // userId equals the current user, or any non-zero
                                                // status, takes the else branch.
                                                openHongbaoJinbiDialog( bean.chatInfoExtBean?.redPacketInfo!!,bean)
                                            }else{
                                                requestUpdateHongbaoStatus(bean.chatInfoExtBean?.redPacketInfo!!,bean)

                                                openHongbaoJinbiDialog2(bean.chatInfoExtBean?.redPacketInfo!!.money.toInt(),0,bean.sendUserNickname ?: "")
                                            }
                                        }
                                    }
                                }
                            }
                            7->{
                                if (params.valueDataList.isNotEmpty()){
                                    val  o=params.valueDataList[0]
                                    if (o is ChatInfoBean){
                                        val  bean:ChatInfoBean =o

                                        if (bean.chatInfoExtBean!=null&&bean.chatInfoExtBean?.redPacketInfo!=null){
                                            // Status 0 with no receiver, or a different receiver,
                                            // shows dialog 2 and stops. Every other case
                                            // refreshes the status and shows 1 with the receiver.
                                            if (bean.chatInfoExtBean?.redPacketInfo!!.status==0){
                                                // Example: status 0 and receiver null, or receiver
                                                // someone else, shows dialog 2 and returns; status 0
                                                // with the current user as receiver, or status 1,
                                                // refreshes the status and shows dialog 1 with the
                                                // receiver's nickname.
                                                if (bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo==null||bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo?.userId!=getUserId(mContext)){

                                                    openHongbaoJinbiDialog2(bean.chatInfoExtBean?.redPacketInfo!!.money.toInt(),2)
                                                    return
                                                }
                                            }

                                            requestUpdateHongbaoStatus(bean.chatInfoExtBean?.redPacketInfo!!,bean)

                                            openHongbaoJinbiDialog2(bean.chatInfoExtBean?.redPacketInfo!!.money.toInt(),1,bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo?.nickname ?: "")

                                        }
                                    }
                                }
                            }
                            10->{


                                if (params.valueDataList.isNotEmpty()){
                                    val  bean=params.valueDataList[0]
                                    if (bean is ChatInfoBean){
                                        // Any ChatInfoBean here opens the current user's own
                                        // profile editor; the bean's fields are not read.
                                        UpdateUserInfoActivity.newInstance(mContext)
                                    }
                                }
                            }
                        }
                    }

                }
                ,manager)

        ViewUtil.initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl),findViewById<HeaderRecyclerView>(R.id.recycler_view),true,false)
        // Both pull directions call requestChatList(false), so pageNum is not reset and the
        // request uses whatever page it holds.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {//下拉刷新-加载更多
                requestChatList(false)


            }

        })
        findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {//上啦刷新-加载更多
                requestChatList(false)


            }
        })




        findViewById<TextViewApp>(R.id.fasong_sixin).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()){
                    return
                }
                // isNeedRenzheng returns false, so this check never stops a send.
                if (isNeedRenzheng()){return}

                // TextUtils.isEmpty only checks for zero length, so text of spaces alone is sent;
                // requestSendText then applies the banned-word check.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.chat_edit).text.toString())){
                    showToast(getString(R.string.chat_fasong_tip_text))
                }else{
                    requestSendText(findViewById<EditText>(R.id.chat_edit).text.toString())
                }


            }

        })
        // On press the window focus is cleared and the keyboard requested; returning false lets
        // the EditText handle the touch as usual, such as placing the cursor.
        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    mContext.window.decorView.clearFocus()
                    EditTextUtil.showSoft(mContext,findViewById(R.id.chat_edit))
                }
                return false
            }

        })

        // Opens the panel on its quick-phrase layout: the label is swapped for the tip icon, voice
        // and add buttons deselected, and the keyboard hidden.
        findViewById<LinearLayout>(R.id.changyongyu_tip_layuot).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {


                findViewById<View>(R.id.yuyin_img).isSelected = false
                findViewById<View>(R.id.add_img).isSelected = false



                findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.VISIBLE

                setHeightEmoji()

                findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                AppUtil.hideInput(this@ChatActivityCustom)
                mFragment?.setChangyongyuLayoutVisible()
            }



        })
        findViewById<TextViewApp>(R.id.changyuyu_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                // The label's text picks the action: "常用语" opens the quick-phrase panel, anything
                // else (the "发送" set by the text watcher) sends the input. The fast-click guard
                // applies only to the send branch.
                if (findViewById<TextViewApp>(R.id.changyuyu_text).text.toString()=="常用语"){


                    findViewById<View>(R.id.yuyin_img).isSelected = false

                    findViewById<View>(R.id.add_img).isSelected = false



                    findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.VISIBLE

                    setHeightEmoji()

                    findViewById<FrameLayout>(R.id.flAction).visibility = View.VISIBLE
                    AppUtil.hideInput(this@ChatActivityCustom)
                    mFragment?.setChangyongyuLayoutVisible()
                }else{
                    if (AppUtil.isFastClick()){
                        return
                    }
                    if (isNeedRenzheng()){return}

                    if (TextUtils.isEmpty(findViewById<EditText>(R.id.chat_edit).text.toString())){
                        showToast(getString(R.string.chat_fasong_tip_text))
                    }else{
                        requestSendText(findViewById<EditText>(R.id.chat_edit).text.toString())
                    }
                }
            }



        })
        findViewById<TextViewApp>(R.id.fasong_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                if (AppUtil.isFastClick()){
                    return
                }
                if (isNeedRenzheng()){return}

                if (TextUtils.isEmpty(findViewById<EditText>(R.id.chat_edit).text.toString())){
                    showToast(getString(R.string.chat_fasong_tip_text))
                }else{
                    requestSendText(findViewById<EditText>(R.id.chat_edit).text.toString())
                }


            }

        })
        // Tapping the tip icon closes the panel and brings the label back, undoing the
        // quick-phrase opening.
        findViewById<ImageView>(R.id.changyongyu_tip_img).setOnClickListener(View.OnClickListener {
            findViewById<ImageView>(R.id.changyongyu_tip_img)?.visibility= View.GONE
            findViewById<TextViewApp>(R.id.changyuyu_text)?.setVisibility(View.VISIBLE)
            findViewById<FrameLayout>(R.id.flAction)?.visibility = View.GONE
        })

        // Starting state of the bottom row: fasong_sixin shown, fasong_text hidden, label "常用语"
        // with the tip icon hidden.
        findViewById<TextViewApp>(R.id.fasong_sixin).setVisibility(View.VISIBLE)
        findViewById<TextViewApp>(R.id.fasong_text).setVisibility(View.GONE)

        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.GONE
        findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.VISIBLE)
        findViewById<TextViewApp>(R.id.changyuyu_text).setText("常用语")

        findViewById<View>(R.id.chat_edit_layout).
            viewSetLayoutParamsMarginFrame(0,0,0,0)

        // Measuring with UNSPECIFIED gives the text's natural width before any layout pass has
        // run.
        findViewById<TextViewApp>(R.id.fasong_sixin).measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED)
        widthText= findViewById<TextViewApp>(R.id.fasong_sixin).measuredWidth

        LogUtil.show("widthText："+widthText,"widthText")


        findViewById<EditText>(R.id.chat_edit).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Keeps the label in step as the user types: empty text shows "常用语" and hides
            // fasong_text, non-empty text shows "发送" and fasong_text. Typing also closes the
            // quick-phrase tip icon and shows the label.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {

                    findViewById<TextViewApp>(R.id.changyuyu_text).setText(if (s.isEmpty()) "常用语" else "发送")
                    findViewById<TextViewApp>(R.id.fasong_text).setVisibility(if (s.isEmpty()) View.GONE else  View.VISIBLE)

                    if (s.isNotEmpty()){
                        findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.GONE

                    }



                    // The toast shows on every change while the text is 500 characters or longer;
                    // nothing here trims the text.
                    if (s.length>=500){
                        showToast("最多输入500字")
                    }
                }

            }

        })



        findViewById<ImageButton>(R.id.tupian_select_img).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }

                initBothSelector()

            }


        })



        findViewById<ImageButton>(R.id.jinbi_select_img).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                // The activity's hashCode string is passed along; eventInfo(SendHongbaoEvent) only
                // handles events whose evenType equals the same string.
                FahongbaoActivity.newInstance(mContext,conversationId,mContext.hashCode().toString())

            }


        })


        findViewById<ImageButton>(R.id.dazhaohu_tip_img).setOnClickListener(View.OnClickListener { })

        findViewById<ImageButton>(R.id.shipin_select_img).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }


                    // Opens the call screen for the other user; conversationId must parse as an
                    // Int.
                    ChatCallInfoActivity.newInstance(mContext,conversationId.toInt(),toUserInfo,0)


            }

        })

        // The gift dialog is posted to run after the current layout pass, while initWenziliaoView
        // runs at once.
        if (isFromSongliwu()){
            findViewById<ImageButton>(R.id.liwu_select_img).post(Runnable {
                sendGiftDialog()
            })

        }else if (isFromWenziliao()){
            initWenziliaoView()
        }


        findViewById<ImageButton>(R.id.liwu_select_img).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                sendGiftDialog()
            }

        })


        // EmojiFragment is told whether either side is the FROM_KEFU_ID account.
        mFragment = EmojiFragment.newInstance(isKefu()||isKefuSelf())
        mFragment?.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                // The emoji goes in at the cursor; selectionStart is read again after the insert
                // and set, leaving the cursor where the text now places it.
                findViewById<EditText>(R.id.chat_edit).editableText.insert(findViewById<EditText>(R.id.chat_edit).selectionStart, emoji)
                findViewById<EditText>(R.id.chat_edit).setSelection(   findViewById<EditText>(R.id.chat_edit).selectionStart)
            }

            // Sends a delete key (up then down) to the edit text so a deletion removes text the
            // way the keyboard's delete key would, including spans such as @ mentions.
            override fun emojiDelete() {
                    val event = KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                    val event2 = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    findViewById<EditText>(R.id.chat_edit).onKeyUp(KeyEvent.KEYCODE_DEL, event)
                    findViewById<EditText>(R.id.chat_edit).onKeyDown(KeyEvent.KEYCODE_DEL, event2)
            }



            override fun clickItem(type: Int) {
               if (type==EmojiFragment.TYPE_TUPIAN){//图片
                   if (isNeedRenzheng()){return}


                 initBothSelector()

               }else if (type==EmojiFragment.TYPE_PAIZHAO){//拍照
                   if (isNeedRenzheng()){return}

                   VodCameraActivity.newInstance(mContext)

               }else if (type==EmojiFragment.TYPE_JIAOHUANWX){//交换微信


               }else if (type==EmojiFragment.TYPE_BANGWO_YUETA){//我帮你约他



               } else if (type==EmojiFragment.TYPE_BIAODA_HAOGAN){//表达好感

               }else if (type==EmojiFragment.TYPE_WEIZHI){//位置
                   if (isNeedRenzheng()){return}



                   // The search starts in the saved city. When it is empty, getCity is used, and
                   // "北京市" replaces a getCity result of "全国". The activity's hashCode string goes
                   // along as a tag.
                   SearchAddressActivity.newInstance(mContext,if (city.isNullOrEmpty()) (if (getCity(mContext)=="全国") "北京市" else getCity(mContext)) else city,mContext.hashCode().toString())



               }else if (type==EmojiFragment.TYPE_CHANGYONGYU_TIANJIA){

               }else if (type==EmojiFragment.TYPE_CHANGYONGYU_XIUGAI){

               }

            }

            override fun clickChangyongyu(info: KindInfoBean) {
                if (isNeedRenzheng()){return}


                        requestSendText(info.name)



            }

        })
        // commitNowAllowingStateLoss adds the fragment at once, so mFragment is attached to
        // flAction before initData and before any button can reach it.
        supportFragmentManager.beginTransaction()
                .add(R.id.flAction, mFragment ?: throw NullPointerException(), EmojiFragment::class.java.name).
                commitNowAllowingStateLoss()


        // Any drag on the list ends pending refresh and load states, hides the keyboard, closes
        // the panel and resets toggles and labels; returning false leaves scrolling to the
        // RecyclerView.
        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object:View.OnTouchListener{
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_MOVE) {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadmore()
                        AppUtil.hideInput(this@ChatActivityCustom)
                findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                findViewById<View>(R.id.jianpan_emoji_img).isSelected = false
                        findViewById<View>(R.id.add_img).isSelected = false

                        findViewById<TextViewApp>(R.id.changyuyu_text).setText(if (findViewById<MsgEditText>(R.id.chat_edit).getText().isNullOrEmpty()) "常用语" else "发送")
                        findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.GONE


                        findViewById<TextViewApp>(R.id.fasong_text).setVisibility(if (findViewById<MsgEditText>(R.id.chat_edit).getText().isNullOrEmpty()) View.GONE else  View.VISIBLE)

                    }
                    return false
                }

            })



        // Shows the loading state and requests the profile and page 1 of the records.
        initData()


    }

    /**
     * The extras are read before super.onCreate, so conversationId, toUserName and entryType are
     * already set if the base class builds the screen there. A missing id becomes "0".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        conversationId = intent.getStringExtra("conversationId") ?: "0"
        toUserName = intent.getStringExtra("nameTitle") ?: ""
        entryType = intent.getIntExtra("entryType", entryType)
        isFromZaixianpipei = intent.getIntExtra("isFromZaixianpipei", isFromZaixianpipei)
        super.onCreate(savedInstanceState)
    }

    /**
     * Wraps the redraw in runOnUiThread so background callers can use it; on the UI thread
     * runOnUiThread runs it at once.
     */
    internal fun notifyDataSetChanged() {
        getMContext().runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * 请求聊天记录
     */
    private fun requestChatList(isFirst: Boolean) {
        // isFirst resets to page 1; otherwise the current pageNum is requested. Each page holds 10
        // records, and ChatListObserver receives isFirst to tell a first load from a further page.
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
        showEmptyLoading()
        requestConversationInfo()
        requestChatList(true)
    }

    /**
     *重试
     */
    override fun retry() {
        // After the base class retry, the profile and page 1 of the records are requested again,
        // the same pair initData starts with.
        super.retry()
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
        if (this@ChatActivityCustom.findViewById<FrameLayout>(R.id.flAction).visibility != View.GONE) {
            this@ChatActivityCustom.findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
            this@ChatActivityCustom.findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected =
                false
            this@ChatActivityCustom.findViewById<ImageButton>(R.id.add_img).isSelected = false
            val text = this@ChatActivityCustom.findViewById<MsgEditText>(R.id.chat_edit).text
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
        // Only asks for confirmation; what happens afterwards is up to JiechuheimingdanListener,
        // called when the dialog is dismissed.
        AppTipDialogFragment.newInstance(
            "确定解除黑名单吗？",
            "黑名单",
            R.color.gray_3,
            autoDismiss = true,
            showSubTitle = true,
            tvConfirmText = "确定",
            tvcancelText = "取消"
        ).apply {
            setMOnDismissListener(JiechuheimingdanListener(this@ChatActivityCustom))
        }.show(this@ChatActivityCustom.getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 请求加好友
     */
    private fun requestTianjiaHaoyou() {
        // Sends a friend request with the other user's id; a reply hands off to nextInfoCommon and
        // shows the server's message centered, an error goes to errorInfoCommon.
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
            setMOnDismissListener(JiaruheimingdanListener(this@ChatActivityCustom))
        }.show(this@ChatActivityCustom.getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 请求重新发送消息
     */
    private fun requestRetrySendChat(info: ChatInfoBean) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().sendChatContent(BaseRequestBody.DeleteChatInfo().apply {
                receiveUserId = conversationId
                msgType = info.msgType.toString()
                content = info.content
            }),
            getMContext(),
            this,
            ChatActivityCustomRequestRetrySendChat(this, info, getMContext())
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
            setMOnDismissListener(ChatActivityCustomRequestShanchuHaoyou(this@ChatActivityCustom))
        }.show(this@ChatActivityCustom.getMContext().supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: PublishEvent) {
        // Type 6 inserts an @ mention with the event's value, name and id into the input, and adds
        // UpdateInfoListener to run on the edit text's next layout.
        if (event.type == 6) {
            findViewById<MsgEditText>(R.id.chat_edit).addAtSpan(event.ateValue, event.ateName, event.ateId.toString())
            findViewById<MsgEditText>(R.id.chat_edit).viewTreeObserver.addOnGlobalLayoutListener(UpdateInfoListener(this))
        }
    }

    /**
     * 解析消息扩展信息、不是json时返回null
     */
    private fun getMessageExt(json: String?): MessageExtBean? {
        // Only strings containing "{" are parsed; plain text, null and malformed JSON all give
        // null instead of throwing. The three parsers below follow the same rule for other target
        // types.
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
        // A recorded video arrives without a thumbnail path; requestSendVideo divides
        // event.duration by 1000 to get seconds.
        requestSendVideo(event.path, null, event.duration)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TakePhotoEvent) {
        requestSendImg(event.path)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        // The work runs in EventInfoRunnable on a thread from ExecutorObj, off the main thread.
        ExecutorObj.newExecutorService()
            .execute(EventInfoRunnable(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        // A delete event closes the chat. Any other MessageEvent refetches the conversation info; a
        // clear event also reloads the records (emptied on the server).
        if (event.isDelete) {
            this@ChatActivityCustom.finish()
        } else this@ChatActivityCustom.requestConversationInfo()
        if (event.isClear) requestChatList(true)
    }

    /*
     *监听信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        //1.将服务器的数据拿出来转换器
        val data = AppUtil.getWebSocketBean(event.message)?.data
        // A message that does not parse, or has no data, is ignored.
        if (null != data) {
            LogUtil.show("WebSocketEvent ChatFragmentCustom  推送data.type:${data.pushType}   data.content:${data.content}   data.title:${data.title}", "WebSocketUtil")
            // pushType 2 carries a list of message ids: after a 500 ms sleep on a worker thread,
            // rows in mList with a matching id get isRead 1 on the UI thread, and the list is
            // redrawn.
            if (data.pushType == 2) {
                ExecutorObj.newExecutorService().execute {
                    Thread.sleep(500)
                    getMContext().runOnUiThread {
                        for (chatInfoBean in mList) {
                            for (v in data.list) {
                                if (v != null && chatInfoBean.id == v) {
                                    chatInfoBean.isRead = 1
                                }
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            } else if (data.pushType == 17) {
                // pushType 17 marks the single row whose id equals data.id as revoked, with the
                // same 500 ms delay and UI-thread update.
                ExecutorObj.newExecutorService().execute {
                    Thread.sleep(500)
                    getMContext().runOnUiThread {
                        for (chatInfoBean in mList) {
                            if (chatInfoBean.id == data.id) {
                                chatInfoBean.isRevocation = 1
                            }
                        }
                        notifyDataSetChanged()
                    }
                }
            } else if (data.pushType == 1) {
                // pushType 1 is a new message. Messages from anyone but the open conversation's
                // user are dropped here; every accepted one, shown or not, is reported as read at
                // the end.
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
                // The ext content is parsed once in advance; messages whose ext type is 2, 3, 6,
                // 60 or 61 are not added to the list, and all others are appended and scrolled to.
                if (sendMsg.chatInfoExtBean != null && (sendMsg.chatInfoExtBean.msgType == 2 || sendMsg.chatInfoExtBean.msgType == 3 || sendMsg.chatInfoExtBean.msgType == 6 || sendMsg.chatInfoExtBean.msgType == 60 || sendMsg.chatInfoExtBean.msgType == 61)) {

                } else {
                    mList.add(sendMsg)
                    notifyDataSetChanged()
                    if (mAdapter != null)
                        findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
                }
                //接受的数据可能是红包消息 更新本地数据的红包状态
                if (sendMsg.msgType == 5) {
                    // For a msgType 5 message holding a red packet whose ext type is not 8, the
                    // packet status is fetched again and written into the quoted chatInfo when
                    // present, otherwise into this message.
                    val mChatExtBean = AppUtil.getChatExtBean(sendMsg.content)
                    if (mChatExtBean != null) {
                        val redPacketBean = mChatExtBean.redPacketInfo
                        if (redPacketBean != null) {
                            if (mChatExtBean.msgType != 8) {
                                requestUpdateHongbaoStatus(redPacketBean, mChatExtBean.chatInfo ?: sendMsg)
                            }
                        }
                    }
                }
                //收到礼物动画
                if (!sendMsg.content.isNullOrEmpty() && sendMsg.msgType == 5) {
                    // A msgType 5 message with giftInfo plays its animation exactly once (loops
                    // 1); the onFinished callback hides the animation view.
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

    /**
     * Ids of 0 or less are skipped; the server reply is ignored either way.
     */
    private fun requestSetChatYidu(id: Int) {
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
        // A zero id is ignored here; requestChehui also drops negative ids.
        if (event.msgId != 0) {
            requestChehui(event.msgId)
        }
    }

    private fun requestChehui(msgId: Int) {
        // Success changes nothing locally; an error is shown as a toast.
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
        // DeleteMsgObserver receives the id along with the request.
        msgId.takeIf { it > 0 } ?: return
        val deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.id = msgId.toString()
        BaseRequestUtil.requestApiString(
                BaseRequestUtil.httpApi.deleteMsg(deleteChatInfo),
                mContext,
                this,
                DeleteMsgObserver(this, msgId, mContext)
        )
    }


    /**
     * The index is read before the add, so with 4 rows the gift takes index 4, which goes to
     * ChatActivityCustomRequestSendGiftInfo. The gift is wrapped in a ChatInfoExtBean and sent as
     * msgType 5 JSON, shown at once, and the input cleared.
     */
    internal fun requestSendGiftInfo(it: GiftListInfoBean.GiftListBean, str: String = "[礼物消息]") {
        val index: Int = mList.size
        // showEmptyContentView comes before each add so the list is shown even when the chat had
        // been in its empty state.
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
                ChatActivityCustomRequestSendGiftInfo(this, index, mContext))

        sendMsgSuccess()
    }

    //发送音视频通话消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatCallInfoFragment.SendChatInfoEvent) {
        // Call records arrive already built and are appended as they are; nothing is sent to the
        // server here.
        event.data?.let { requestSendYinshipin(it) }
    }

    /**
     * evenType must equal this activity's hashCode string for the event to be handled, and only
     * type 0 with info set sends a red packet.
     */
    class SendHongbaoEvent {
        var evenType: String = ""
        var info: RedPacketInfo? = null
        var type: Int = 0
    }

    //发送红包信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {
        // Another chat screen receives the same event but ignores it, since its hashCode differs.
        if (event.evenType == mContext.hashCode().toString()) {
            if (event.info != null && event.type == 0) {
                requestSendHongbao(event.info!!, 8, "[红包消息]")
            }
        }
    }

    private fun requestSendYinshipin(bean: ChatInfoBean) {
        // Appends the call record and scrolls to it; sendMsgSuccess has an empty body.
        if (!isAllowSendMessage()) return
        showEmptyContentView()
        //添加到底部
        mList.add(bean)
        notifyDataSetChanged()
        if (mAdapter != null)
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        sendMsgSuccess()
    }


    private fun requestSendHongbao(
        info: RedPacketInfo,
        msgType: Int,
        content: String,
        chatInfo: ChatInfoBean? = null
    ) {
        if (!isAllowSendMessage()) {
            return
        }
        // Index the optimistic entry will occupy; the server reply later marks the entry at this
        // index as sent or failed.
        val position = mList.size
        showEmptyContentView()
        val mInfo = ChatInfoBean()
        mInfo.msgType = 5
        mInfo.sendUserId = getUserId(mContext)
        mInfo.sendUserHeadIcon = getUrl()
        mInfo.sendUserNickname = getName()

        val infoExt = ChatInfoExtBean()
        infoExt.redPacketInfo = info//红包
        if (null != chatInfo) {
            infoExt.chatInfo = chatInfo//回复的内容
        }
        infoExt.msgType = msgType
        infoExt.content = content
        mInfo.content = AppUtil.toJsonCustom(infoExt)
        mInfo.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        // Only ext types 8 and 9 are shown locally at once; any other type is posted without a
        // local row, though the observer still gets the current list size as its position.
        if ((msgType == 8) or (msgType == 9)) {
            mList.add(mInfo)
            notifyDataSetChanged()
            mAdapter?.let {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(it.itemCount - 1)
            }
        }
        val body = BaseRequestBody.DeleteChatInfo()
        body.receiveUserId = conversationId
        body.msgType = mInfo.msgType.toString()
        body.content = mInfo.content
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.sendChatContent(
                body
            ), mContext, this, ChatActivityCustomRequestSendHongbao(this, position, mContext))
    }

    /**
     * Claims the packet by redPacketId. A reply without data does nothing and an error is shown as
     * a toast.
     */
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


    fun openChongzhiJinbiDialog() {
        // Returns when a recharge dialog is already showing, so taps cannot stack two. The field
        // is cleared in the listener's onDestroy, and confirm opens ViewPagerListActivity titled
        // "钱包".
        mFragmentChongzhiTip?.run {
            if (mFragmentChongzhiTip?.dialog?.isShowing == true) {
                return
            }
        }
        LogUtil.show("openChongzhiJinbiDialog", "openChongzhiJinbiDialog")
        mFragmentChongzhiTip = ChongzhiTipDialogFragment.newInstance()
        mFragmentChongzhiTip?.let {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                    mFragmentChongzhiTip = null
                }

                override fun onConfirmClick() {
                    ViewPagerListActivity.newInstance(mContext, 17, "钱包")
                }
            }
        }

        mFragmentChongzhiTip?.run {
            show(this@ChatActivityCustom.mContext.supportFragmentManager, ChongzhiTipDialogFragment::class.java.name)
        }
    }

    private fun openHongbaoJinbiDialog(info: RedPacketInfo, chatInfo: ChatInfoBean) {
        // Neither red packet dialog may be showing, so the claim dialog never opens on top of a
        // result dialog. Confirm sets clearAlpha to false and starts requestGetHongbao, which
        // opens the result dialog on success.
        mFragmentHongbaoTip?.run {
            if (mFragmentHongbaoTip?.dialog?.isShowing == true) {
                return
            }
        }
        if (mFragmentHongbaoTip2?.dialog?.isShowing == true) {
            return
        }

        mFragmentHongbaoTip = HongbaoTipDialogFragment.newInstance()
        mFragmentHongbaoTip?.let {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                    mFragmentHongbaoTip = null
                }

                override fun onConfirmClick() {
                    mFragmentHongbaoTip?.clearAlpha = false
                    requestGetHongbao(info, chatInfo)
                }
            }
        }
        mFragmentHongbaoTip?.run {
            show(this@ChatActivityCustom.mContext.supportFragmentManager, HongbaoTipDialogFragment::class.java.name)
        }
    }



    private fun openHongbaoJinbiDialog2(jifenNum: Int, entryType: Int, name: String = "") {
        // The entryType parameter here is the dialog's mode (0, 1 and 2 are used above) and
        // shadows the activity field of the same name.
        if (mFragmentHongbaoTip2 != null && mFragmentHongbaoTip2!!.dialog != null && mFragmentHongbaoTip2!!.dialog!!.isShowing) {
            return
        }
        mFragmentHongbaoTip2 = HongbaoTipDialogFragment2.newInstance(jifenNum, entryType, name = name)
        mFragmentHongbaoTip2?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
                mFragmentHongbaoTip2 = null
            }

            override fun onConfirmClick() {}
        })
        if (mFragmentHongbaoTip2 != null) {
            mFragmentHongbaoTip2!!.show(getMContext().supportFragmentManager, HongbaoTipDialogFragment2::class.java.name)
        }
    }

    private fun requestUpdateChatContent(transferInfo: RedPacketInfo?, redPacketInfo: RedPacketInfo?, chatInfo: ChatInfoBean?) {
        // Runs only with a chatInfo and at least one of the two packets. The given packet or
        // transfer is written into the message's ext JSON, which is then saved on the server under
        // the message id; the reply is ignored.
        if ((transferInfo != null || redPacketInfo != null) && chatInfo != null) {
            val chatExtBean = AppUtil.getChatExtBean(chatInfo.content)
            if (chatExtBean != null) {
                if (redPacketInfo != null) {
                    chatExtBean.redPacketInfo = redPacketInfo
                }
                if (transferInfo != null) {
                    chatExtBean.transferInfo = transferInfo
                }
            }
            val requestUpdateContentBody = BaseRequestBody.DeleteChatInfo()
            requestUpdateContentBody.id = chatInfo.id.toString()
            requestUpdateContentBody.content = AppUtil.toJsonCustom(chatExtBean)
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.updateChatContent(requestUpdateContentBody), getMContext(), this, object : HttpObserver<ChatInfoBean>(getMContext()) {
                override fun error(errorInfo: String?) {
                }

                override fun next(t: BaseResponse<ChatInfoBean>) {
                }
            })
        }
    }

    private fun requestSendText(str: String) {
        if (!isAllowSendMessage()) {
            return
        }
        // Text with a banned word is refused before any row is added, so it stays in the input for
        // editing.
        if (MinganciUtil.isContainMinganci(getMContext(), str)) {
            showToast(getMContext(), "含违禁内容请重新输入")
            return
        }
        // Index the local placeholder will take. The callback updates exactly this slot, so it
        // must be read before the add.
        val position = mList.size
        showEmptyContentView()
        val text = ChatInfoBean()
        text.msgType = 1
        text.sendUserId = getUserId(getMContext())
        text.sendUserHeadIcon = getUrl(this)
        text.sendUserNickname = getName(this)
        text.content = str
        text.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(text)
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        //清空消息输入框
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        // The input was cleared just above, which makes afterTextChanged reset the label to "常用语"
        // and hide fasong_text.
        val requestSendContentBody = BaseRequestBody.DeleteChatInfo()
        requestSendContentBody.receiveUserId = conversationId
        requestSendContentBody.msgType = text.msgType.toString()
        requestSendContentBody.content = text.content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(requestSendContentBody), getMContext(), this, ChatActivityCustomRequestSendText(this, position, getMContext()))
        sendMsgSuccess()
    }

    /**
     * Same optimistic pattern as text: the whole picked address is stored as addressInfo in ext
     * JSON with "[位置消息]" as text and sent as msgType 5. The input is left as it is.
     */
    private fun requestSendLocation (latitude: Double, longitude: Double, addressInfo: SearchAddressEvent) {
        if (!isAllowSendMessage()) {
            return
        }
        val position = mList.size
        showEmptyContentView()
        val text = ChatInfoBean()
        text.msgType = 5
        text.sendUserId = getUserId(getMContext())
        text.sendUserHeadIcon = getUrl(this)
        text.sendUserNickname = getName(this)
        val chatExtBean = ChatInfoExtBean()
        chatExtBean.addressInfo = addressInfo
        chatExtBean.content = "[位置消息]"
        text.content = AppUtil.toJsonCustom(chatExtBean)
        text.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(text)
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        val requestSendContentBody = BaseRequestBody.DeleteChatInfo()
        requestSendContentBody.receiveUserId = conversationId
        requestSendContentBody.msgType = text.msgType.toString()
        requestSendContentBody.content = text.content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(requestSendContentBody), getMContext(), this, ChatActivityCustomRequestSendLocation(this, position, getMContext()))
        sendMsgSuccess()
    }

    /**
     * The row first shows the local path; messageStatus 2 is set only on image and video rows
     * before upload. position is taken after showEmptyContentView but before the add.
     */
    private fun requestSendImg(imgPath: String?, isYuantu: Boolean = true) {
        if (!isAllowSendMessage()) {
            return
        }
        if (!isAllowSendImgVod()) {
            return
        }
        showEmptyContentView()
        val position = mList.size
        val chatInfoBean = ChatInfoBean()
        chatInfoBean.msgType = 2
        chatInfoBean.sendUserId = getUserId(getMContext())
        chatInfoBean.sendUserHeadIcon = getUrl(this)
        chatInfoBean.sendUserNickname = getName(this)
        chatInfoBean.content = imgPath
        chatInfoBean.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        chatInfoBean.messageStatus = 2
        mList.add(chatInfoBean)
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        uploadPhotoChat(imgPath, position)
        sendMsgSuccess()
    }

    private fun uploadPhotoChat(imageUrl: String?, position: Int) {
        // An empty path goes to requestSendPhoto, which returns at once. A path starting with http
        // in any case is sent unchanged; anything else is uploaded to OSS under DIR_IMG and the
        // returned fileName becomes the content. A failed upload only shows a toast.
        if (imageUrl.isNullOrEmpty()) {
            requestSendPhoto(imageUrl, position)
            return
        }
        if (imageUrl.startsWith("http", true)) {
            requestSendPhoto(imageUrl, position)
        } else {
            OSSUploadUtil.uploadOss(getMContext(), imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "=====", this@ChatActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "=====", this@ChatActivityCustom)
                    requestSendPhoto(fileName, position)
                }

                override fun onFail() {
                    showToast(this@ChatActivityCustom, "上传图片失败")
                }
            })
        }
    }


    private fun requestSendPhoto(uploadImgUrl: String?, position: Int) {
        // An empty URL sends nothing; the observer receives the position and the URL sent.
        if (uploadImgUrl.isNullOrEmpty()) {
            return
        }
        val requestSendPhotoBody = BaseRequestBody.DeleteChatInfo()
        requestSendPhotoBody.receiveUserId = conversationId
        requestSendPhotoBody.msgType = 2.toString()
        requestSendPhotoBody.content = uploadImgUrl
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(requestSendPhotoBody), getMContext(), this, ChatActivityCustomRequestSendPhoto(this, position, uploadImgUrl, getMContext()))
    }

    /**发送视频*/
    private fun requestSendVideo(videoPath: String, imgPath: String?, videoLength: Int) {
        if (!isAllowSendMessage()) {
            return
        }
        if (!isAllowSendImgVod()) {
            return
        }
        showEmptyContentView()
        val oldSize = mList.size

        val chatInfoBean = ChatInfoBean()
        chatInfoBean.setMsgType(3)
        //设置发送方信息
        chatInfoBean.setSendUserId(getUserId(mContext))
        chatInfoBean.setSendUserHeadIcon(getUrl())
        chatInfoBean.setSendUserNickname(getName())

        val infoExtBean = ChatInfoExtBean()
        infoExtBean.setContent(videoPath)
        // Seconds come from integer division, so 15900 ms gives 15.
        infoExtBean.setSeconds(videoLength.div(1000))
        val content = AppUtil.toJsonCustom(infoExtBean)
        chatInfoBean.setContent(content)
        chatInfoBean.setSendTime(System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")))
        chatInfoBean.setMessageStatus(2)

        mList.add(chatInfoBean)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==${mList.indexOf(chatInfoBean)}", "环信")
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        uploadVod(videoPath, oldSize, videoLength)
        sendMsgSuccess()
    }

    /**上传视频*/
    private fun uploadVod(imageUrl: String, position: Int, videoLength: Int) {
        // Same three-way rule as images: empty sends nothing, an http URL is sent as is, a local
        // file is uploaded under DIR_VOD first.
        if (imageUrl.isNullOrEmpty()) {
            requestSendVod(imageUrl, position, videoLength)
        } else {
            //将path中的文件上传至oss云存储
            if (imageUrl.startsWith("http", true)) {
                requestSendVod(imageUrl, position, videoLength)
            } else {
                OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_VOD, object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}=====", this@ChatActivityCustom)
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}=====", this@ChatActivityCustom)
                        requestSendVod(fileName, position, videoLength)
                    }

                    override fun onFail() {
                        showToast("上传视频失败")
                    }
                })
            }
        }
    }

    /**请求发送视频*/
    private fun requestSendVod(uploadVodUrl: String, position: Int, videoLength: Int) {
        // The content is rebuilt with the remote URL and the same seconds, while the row in mList
        // still holds the local path; ChatActivityCustomRequestSendVod receives both position and
        // content.
        if (uploadVodUrl.isNullOrEmpty()) {
            return
        }
        val infoExtBean = ChatInfoExtBean()
        infoExtBean.setContent(uploadVodUrl)
        infoExtBean.setSeconds(videoLength.div(1000))
        val content = AppUtil.toJsonCustom(infoExtBean)

        val deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.receiveUserId = conversationId
        deleteChatInfo.msgType = 3.toString()
        deleteChatInfo.content = content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().sendChatContent(deleteChatInfo), mContext, this,
                ChatActivityCustomRequestSendVod(this, position, content, mContext))
    }

    /**发送语音*/
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        // Voice rows, unlike image and video rows, get no messageStatus before upload.
        if (!isAllowSendMessage()) {
            return
        }
        showEmptyContentView()
        val oldSize = mList.size

        val chatInfoBean = ChatInfoBean()
        chatInfoBean.setMsgType(4)
        //设置发送方信息
        chatInfoBean.setSendUserId(getUserId(mContext))
        chatInfoBean.setSendUserHeadIcon(getUrl())
        chatInfoBean.setSendUserNickname(getName())

        val infoExtBean = ChatInfoExtBean()
        infoExtBean.setContent(voicePath)
        infoExtBean.setSeconds(voiceSeconds)
        val content = AppUtil.toJsonCustom(infoExtBean)
        chatInfoBean.setContent(content)
        chatInfoBean.setSendTime(System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")))

        mList.add(chatInfoBean)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==${mList.indexOf(chatInfoBean)}", "环信")
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        uploadVoice(voicePath, oldSize, voiceSeconds)
        sendMsgSuccess()
    }

    /**上传语音*/
    private fun uploadVoice(imageUrl: String, position: Int, voiceSeconds: Int) {
        if (imageUrl.isNullOrEmpty()) {
            // This three-argument call resolves to the requestSendVoice overload that posts to the
            // server, not to the two-argument one that adds a row; Kotlin picks it by the argument
            // count.
            requestSendVoice(imageUrl, position, voiceSeconds)
        } else {
            //将path中的文件上传至oss云存储
            if (imageUrl.startsWith("http", true)) {
                requestSendVoice(imageUrl, position, voiceSeconds)
            } else {
                OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_AUDIO, object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}=====", this@ChatActivityCustom)
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}=====", this@ChatActivityCustom)
                        requestSendVoice(fileName, position, voiceSeconds)
                    }

                    override fun onFail() {
                        showToast("上传语音失败")
                    }
                })
            }
        }
    }

    /**请求发送语音*/
    private fun requestSendVoice(uploadVoiceUrl: String, position: Int, voiceSeconds: Int) {
        // Voice uploads use DIR_AUDIO; the content keeps the seconds from the recorder.
        if (uploadVoiceUrl.isNullOrEmpty()) {
            return
        }
        val infoExtBean = ChatInfoExtBean()
        infoExtBean.setContent(uploadVoiceUrl)
        infoExtBean.setSeconds(voiceSeconds)
        val content = AppUtil.toJsonCustom(infoExtBean)

        val deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.receiveUserId = conversationId
        deleteChatInfo.msgType = 4.toString()
        deleteChatInfo.content = content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().sendChatContent(deleteChatInfo), mContext, this,
                ChatActivityCustomRequestSendVoice(this, position, content, mContext))
    }

    /**
     *EventBus处理工作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Only the city is kept for the next search; requestSendLocation receives the whole event
        // and stores it as addressInfo.
        val addressName = event.getAddressName()
        val latitude = event.getLatitude()
        val longitude = event.getLongitude()
        val address = event.getAddress()
        val province = event.getAddressProvince()
        city = event.getAddressCity() ?: ""
        val area = event.getAddressArea()

        //发送位置
        requestSendLocation(latitude, longitude, event)
    }

    private fun error(message: String): Throwable {
        throw Exception(message);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with data is handled. Code 188 comes from the gallery pickers: each item
        // is sent as an image or video by its pictureType, using the compressed path when
        // compression ran. requestCodeHeader takes images only, using the cropped path when
        // cropping ran.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                188 -> {
                    // 图片/视频选择
                    val localMedias = PictureSelector.obtainMultipleResult(data)
                    localMedias.forEach {
                        if (it.pictureType.contains("image", true)) {
                            val path = if (it.isCompressed) it.compressPath else it.path
                            //开始发送(发送图片消息)
                            requestSendImg(path)
                        } else if (it.pictureType.contains("video", true)) {
                            // The video's length comes from getLocalVideoDuration and is divided
                            // by 1000 in requestSendVideo.
                            val path = if (it.isCompressed) it.compressPath else it.path
                            //开始发送(发送视频消息)
                            requestSendVideo(path, null, AppUtil.getLocalVideoDuration(path))
                        }
                    }
                }
                requestCodeHeader -> {
                    // 图片选择
                    val localMedias = PictureSelector.obtainMultipleResult(data)
                    localMedias.forEach {
                        if (it.pictureType.contains("image", true)) {
                            val path = if (it.isCut) it.cutPath else it.path
                            //开始上传
                            uploadPhoto(path)
                        }
                    }
                }
            }
        }
    }

    /**上传图片*/
    private fun uploadPhoto(imageUrl: String) {
        // A loading dialog is shown first; the upload failure path closes it, and an http path
        // skips the upload and goes straight to requestUpdateHeadIcon.
        showDialogLoading(true)
        if (imageUrl.startsWith("http", true)) {
            requestUpdateHeadIcon(imageUrl)
        } else {
            OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}========${Thread.currentThread().getName()}", this@ChatActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().getName()}", this@ChatActivityCustom)
                    requestUpdateHeadIcon(fileName)
                }

                override fun onFail() {
                    LogUtil.show("========${Thread.currentThread().getName()}", this@ChatActivityCustom)
                    showDialogLoading(false)
                    showToast("上传图片失败")
                }
            })
        }
    }

    /**初始化视频选择器*/
    private fun initVodSelector() {
        // Video-only gallery picker opened once the storage permissions are granted; results come
        // back with code 188, and a denial in either form shows the same permission dialog.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector
                        .create(mContext as Activity)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .minSelectNum(1)
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(2)
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 放大特效
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .videoMaxSize(10)// 视频大小
                        .minimumCompressSize(100)// 小于?kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_chat_activity_chat
    }
    /**
     * 是否允许显示图片、视频按钮
     */
    private fun isAllowSendImgVod(): Boolean {
        return true
    }

    /**
     * 输入框是否可以编辑
     */
    private fun isAllowSendMessage(): Boolean {
        return true
    }

    /**
     * 是否需要先认证, 需要时不发送常用语
     */
    private fun isNeedRenzheng(): Boolean {
        return false
    }

    private fun requestUpdateHeadIcon(headIcon: String) {
    }

    private fun requestUpdateHongbaoStatus(redPacketInfo: RedPacketInfo?, chatInfo: ChatInfoBean?, isFromGetHongbao: Boolean = false) {
        // Does nothing without both arguments. Fetches the packet by id and rewrites
        // chatInfo.content in place, so the row changes only if chatInfo is the object held in
        // mList. With isFromGetHongbao the new content is also saved on the server.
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
     * 初始化 选择图片 的 PictureSelector
     */
    private fun initPictureSelector() {
        // Image-only multi-select of 1 to 9, with result code 188 so onActivityResult sends each
        // picked image.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity?)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(9)
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(2)
                        .isCamera(false)
                        .isGif(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(false)
                        .synOrAsy(true) //同步true或异步false 压缩
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 初始化 选择单张图片并裁剪 的 PictureSelector
     */
    private fun initPictureSelectorHeader(REQUEST_CODE: Int) {
        // Single image with free cropping and a camera option; the result comes back with the
        // given REQUEST_CODE, and with requestCodeHeader the cropped path goes to uploadPhoto.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity?)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .selectionMode(1) //单选或多选
                        .previewImage(true)//是否可预览图片
                        .imageSpanCount(3)//一行几个
                        .isCamera(true)
                        .isGif(false)//是否显示gif图
                        .isZoomAnim(true)
                        .enableCrop(true)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .compress(false)
                        .synOrAsy(true) //同步true或异步false 压缩
                        .minimumCompressSize(100)
                        .forResult(REQUEST_CODE)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    /**
     * 初始化 选择图片或视频 的 PictureSelector
     */
    private fun initBothSelector() {
        // Images and videos together, 1 to 9 items, code 188; used by the picture button and by
        // the panel's picture item.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(mContext as Activity?)
                        .openGallery(PictureMimeType.ofAll())
                        .theme(R.style.picture_QQ_style)
                        .maxSelectNum(9)
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)
                        .imageSpanCount(3)
                        .selectionMode(2)
                        .isCamera(false)
                        .isGif(true)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .compress(false)
                        .synOrAsy(true) //同步true或异步false 压缩
                        .videoMaxSize(10)
                        .minimumCompressSize(100)
                        .forResult(188)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity?, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择图片或视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    /**
     * 常用语
     */
    private fun initMainChangyongyuRecyclerAdapter(mRecyclerView: RecyclerView, changyongyuList: ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Builds the horizontal quick-phrase row; a tap sends the phrase through requestSendText
        // after the fast-click check. changeDuration 0 turns off the change animation when items
        // update.
        mRecyclerView.clipToPadding = false
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(
                R.layout.custom_chat_item_changyongyu_tip_list, changyongyuList) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                // Rows whose root view is not a TextView are left without text, since the safe
                // cast gives null instead of throwing.
                val info = changyongyuList[position]
                (holder.itemView as? TextView)?.text = info.name
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (isNeedRenzheng()) return
                if (AppUtil.isFastClick()) return

                val changyongyuBean: KindInfoBean = changyongyuList[position]
                val changyongyuText = changyongyuBean.name
                requestSendText(changyongyuText)
            }
        })

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        val animator = mRecyclerView.itemAnimator
        if (animator != null) {
            animator.changeDuration = 0
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter

        return adapter
    }

}

package angel.hzy.app.custom

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp

class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    companion object {

        private var conversationId_obj = ""

        const val ENTRY_TYPE_WENZILIAO = 1

        const val ENTRY_TYPE_SONGLIWU = 2

    }

    private var chatRecyclerData: ChatRecyclerDataCustom? = null

    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * 是否显示键盘
     */
    private var isShowKeyBoard: Boolean = false


    /**
     * 0 matches neither ENTRY_TYPE_WENZILIAO nor ENTRY_TYPE_SONGLIWU, so no entry action runs.
     */
    private var entryType = 0


    private var isFromZaixianpipei = 0

    override fun onKeyboardHeightChanged(isShow: Boolean, height: Int) {
        LogUtil.show("=====onKeyboardHeightChanged===height=======${height}=isShow==${isShow}", "height")

        isShowKeyBoard = isShow

        if (isShow) {

            // Stored so the emoji and add panels can later be given the same height as the
            // keyboard.
            StringUtil.setKeyboardHeight(height)

            setHeightEmoji()

            findViewById<ImageButton>(R.id.jianpan_emoji_img).isSelected = false

            findViewById<ImageButton>(R.id.add_img).isSelected = false

            findViewById<ImageButton>(R.id.yuyin_img).isSelected = false

            isShowFasongText()

        } else {
            // Runs only when the action panel is not showing. If the emoji or add panel is VISIBLE
            // it stays open in the keyboard's place; otherwise the panel is collapsed, the toggle
            // buttons are reset, and the label and send button follow the input text.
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
     * Shows the text input instead of the voice button. The label reads "常用语" when the input is
     * empty and "发送" otherwise, and the send text shows only when there is text.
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

    internal fun setHeightEmoji() {
        val keyboardHeight = StringUtil.getKeyBoardHeight()
        // A stored height of 0 means no keyboard has been measured yet, so the panel keeps its
        // current size and visibility.
        if (keyboardHeight != 0) {

            // INVISIBLE keeps the panel's keyboard-sized space in the layout, while GONE would
            // release it. The panel is then sized to the last measured keyboard height.
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE

            val layoutParam = findViewById<FrameLayout>(R.id.flAction).getLayoutParams()
            layoutParam.height = keyboardHeight
            findViewById<FrameLayout>(R.id.flAction).setLayoutParams(layoutParam)

        }
    }

    private fun setHeightEmojiInit() {
        val keyboardHeight = StringUtil.getKeyBoardHeight()
        if (keyboardHeight != 0) {

            // Unlike setHeightEmoji, this sizes the panel but leaves it GONE, so it takes no space
            // until it is opened.
            findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE

            val layoutParam = findViewById<FrameLayout>(R.id.flAction).getLayoutParams()
            layoutParam.height = keyboardHeight
            findViewById<FrameLayout>(R.id.flAction).setLayoutParams(layoutParam)
        }
    }

    override fun onPause() {
        super.onPause()
        AppUtil.hideInput(this)
        // The soft input was just hidden, so this does the same reset as the keyboard-hidden
        // branch of onKeyboardHeightChanged.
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
        // Playback through manager is paused whenever the screen leaves the foreground.
        if (manager != null) {
            manager!!.pause()
        }
        cancelNotify()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        LogUtil.show("onNewIntent", "onNewIntent")

        if (intent != null) {
            // The intent is ignored unless all three extras are present. A missing entryType keeps
            // the previous value.
            if (intent.hasExtra("conversationId") && intent.hasExtra("nameTitle") && intent.hasExtra("entryType")) {
                // Falls back to "0" when the extra is null. sendGiftDialog calls toInt() on this
                // id, which throws NumberFormatException for anything non-numeric.
                val conversationId = intent.getStringExtra("conversationId") ?: "0"
                val nameTitle = intent.getStringExtra("nameTitle") ?: ""
                entryType = intent.getIntExtra("entryType", entryType)
                if (intent.hasExtra("isFromZaixianpipei")) {
                    isFromZaixianpipei = intent.getIntExtra("isFromZaixianpipei", isFromZaixianpipei)
                }

                // The list and info reload only when the conversation changes. The entry action
                // below still runs on every qualifying intent, even for the same conversation.
                if (conversationId != this.conversationId) {
                    // Also recorded in the companion, so it outlives this instance.
                    conversationId_obj = conversationId
                    this.conversationId = conversationId
                    toUserName = nameTitle

                    showEmptyLoading()
                    requestConversationInfo()
                    requestChatList(true)
                }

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
        // After 300 ms the panel is switched to INVISIBLE, keeping its reserved space, and the
        // soft keyboard is requested. isShowFasongText below runs before this.
        findViewById<FrameLayout>(R.id.flAction).postDelayed({
            findViewById<FrameLayout>(R.id.flAction).visibility = View.INVISIBLE
            EditTextUtil.showSoft(mContext, findViewById<MsgEditText>(R.id.chat_edit))
        }, 300)
        isShowFasongText()
    }

    private fun sendGiftDialog() {
        // The conversation id is passed as an Int.
        var fragment = SendGiftDialogFragment.newInstance(0, 0, conversationId.toInt())
        fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onDismiss(isDismiss: Boolean) {
            }
        })
        fragment.show(mContext.supportFragmentManager, SendGiftDialogFragment::class.java.name)
    }

    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        cancelNotify()
        // The first onResume skips the refresh. Each later resume fetches the conversation info
        // again.
        if (!isFirstResume) {
            requestConversationInfo()
        }
        isFirstResume = false

        startWebSocketService()
    }

    private var toUserInfo: PersonInfoBean? = null

    private var toUserHeadIcon: String = ""
    private var toUserName: String = ""

    /**
     * 私信ID
     */
    internal var conversationId: String = ""

    private var manager: MediaManager? = null

    internal val mList = ArrayList<ChatInfoBean>()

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

    private var city: String = ""

    private val requestCodeHeader = 0x30

    private var widthText = 0

    private val mListChangyongyu = ArrayList<KindInfoBean>()
    private var mAdapterChangyongyu: BaseRecyclerAdapter<KindInfoBean>? = null

    internal var mAdapter: ChatRecyclerAdapterCustom? = null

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
}

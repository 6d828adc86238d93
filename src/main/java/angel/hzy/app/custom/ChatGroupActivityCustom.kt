/*
 * Drives a group chat screen: it tracks the soft-keyboard height, keeps a bottom action panel
 * sized to that height, and switches the input row between voice and text. The "常用语"/"发送" label
 * follows whether the edit box holds text. Keyboard callbacks, onPause and initWenziliaoView all
 * write the same views, and the visibility of flAction is the shared state that decides what each
 * path resets: GONE, an INVISIBLE placeholder, or VISIBLE. The conversation id lives both in the
 * activity and in the top-level conversationId_obj, and a new intent carrying a different id
 * reloads the header and the chat list.
 */
package angel.hzy.app.custom

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.base.App
import angel.hzy.app.base.AppBaseActivity

import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setCloseWebSocketFromMainAct
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import java.util.ArrayList

/**
 * Public top-level mutable value, written by onNewIntent whenever the activity switches to a
 * different conversation.
 */
var conversationId_obj: String = ""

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
    private var mFragment: EmojiFragment? = null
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
    private var mAdapter: ChatRecyclerAdapterCustom? = null

    private val mList = ArrayList<ChatInfoBean>()

    private var city = ""

    private var entryType = 0
    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment? = null
    private var mFragmentHongbaoTip: HongbaoTipDialogFragment? = null
    private var mFragmentHongbaoTip2: HongbaoTipDialogFragment2? = null

    /**
     * Restores the text-input state: it hides the voice button, shows the edit box, and sets the
     * label and fasong_text from the current text by the same rule as the keyboard-hide branch.
     */
    private fun isShowFasongText() {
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
    private fun setHeightEmoji() {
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
                conversationId_obj = newConversationId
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
        mFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDismiss(fragment: BaseDialogFragment) {
                // After the gift dialog closes, waits 1500 ms, then scrolls to the adapter's item
                // count, or to 0 when there is no adapter.
                findViewById<RecyclerView>(R.id.chat_list).postDelayed({
                    findViewById<RecyclerView>(R.id.chat_list).scrollToPosition(mAdapter?.itemCount ?: 0)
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
        BaseRequestUtil.requestApiEntity<DataInfoBean>(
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

}

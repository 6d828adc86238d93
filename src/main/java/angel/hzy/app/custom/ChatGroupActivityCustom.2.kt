/*
 * Drives a chat screen whose setup all happens in initView, which wires the input bar, the emoji
 * and action panel in flAction, the message list and the pull-to-refresh layout, then calls
 * initData last. Message rows are built by ChatRecyclerDataCustom, which renders mList and reports
 * taps back through a ChatDataListener; the listener's requestType picks the action. The activity
 * registers itself for keyboard height changes and owns one MediaManager, whose completion
 * callback reaches back through a weak reference to stop playback; onDestroy releases both. What
 * is in the text box decides whether the bar shows the 常用语 label, the same label reading 发送, or
 * the fasong_text button.
 */
package angel.hzy.app.custom

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.MaxHeightLinearLayout
import angel.hzy.app.mine.UpdateUserInfoActivity
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.video.VideoPlayFragmentActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hyz.app.gaodemaplibrary.SearchAddressActivity

import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.chat.EmojiFragment
import hzy.app.chatlibrary.record.AudioRecorderButton
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import java.lang.ref.WeakReference

 /**
  * Implements KeyboardHeightObserver so the provider created in initView can report keyboard
  * height changes to this activity, which passes itself as the observer.
  */
 class ChatGroupActivityCustom : AppBaseActivity() , KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * Null until initView creates and starts it, hence the safe calls; onDestroy closes it.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Built once in initView with a CompletionListener and handed to the chat adapter, so voice
     * playback in rows and the completion callback share this one instance; onDestroy releases it.
     */
    private var manager: MediaManager? = null

    //发送按钮宽度
    private var widthText=0

    /**
     * Used as the key for everything tied to this chat: the notification id hash, the adapter, the
     * settings screen and the red packet screen all receive the value it holds when they are
     * called.
     */
    private var conversationId: String = ""

    /**
     * Kept after initData so the helper that built mAdapter stays reachable for the activity's
     * lifetime.
     */
    private var chatRecyclerData: ChatRecyclerDataCustom? = null
    var mAdapter: ChatRecyclerAdapterCustom? = null
    //聊天消息列表
    val mList = ArrayList<ChatInfoBean>()
    /**
     * Adapter for the horizontal quick-phrase row; it is created before mListChangyongyu is
     * filled, so the later notifyDataSetChanged reaches it.
     */
    private var mAdapterChangyongyu: BaseRecyclerAdapter<KindInfoBean>? = null

    //聊天表情界面
    var mFragment: EmojiFragment? = null


    /**
     * Cached city name; initView fills it only when it is still empty, and the location action
     * reads it before falling back to a fresh lookup.
     */
    private var city = ""

    /**
     * Backing list for mAdapterChangyongyu; initView clears it and then adds the three fixed
     * phrases.
     */
    private val mListChangyongyu = ArrayList<KindInfoBean>()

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
        findViewById<ImageButton>(R.id.add_img).setOnClickListener(initView1(this))

        //键盘表情按钮
        findViewById<ImageButton>(R.id.jianpan_emoji_img).setOnClickListener(initView2(this))

        //语音输入按钮
        findViewById<ImageButton>(R.id.yuyin_img).setOnClickListener(initView3(this))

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

        findViewById<TextViewApp>(R.id.lianxi_kefu_tip_text).setOnClickListener(initView5(this))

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
                    // to another user, goes to requestGetHongbao and stops there. Otherwise the
                    // status is refreshed and dialog (10, 0) opens. Example: status 0 with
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
                                            requestGetHongbao(info1.chatInfoExtBean.redPacketInfo, info1)
                                            return
                                        }
                                        requestUpdateHongbaoStatus(info1.chatInfoExtBean.redPacketInfo, info1)
                                        openHongbaoJinbiDialog2(10, 0)
                                    }
                                }
                            }
                        }
                    }
                    // Uses the same test as code 6, but a matching packet only opens dialog (10,
                    // 2) without a request; any other packet is refreshed and then shown with
                    // dialog (10, 1).
                    7 -> {// 打开礼金
                        val dataList1 = params.valueDataList
                        if (dataList1.isNotEmpty()) {
                            val info1 = params.valueDataList[0]
                            if (info1 is ChatInfoBean) {
                                if (info1.chatInfoExtBean != null) {
                                    if (info1.chatInfoExtBean.redPacketInfo != null) {
                                        if (info1.chatInfoExtBean.redPacketInfo.status == 0 && (info1.chatInfoExtBean.redPacketInfo.receiveRecordInfo == null || info1.chatInfoExtBean.redPacketInfo.receiveRecordInfo.userId != getUserId(getMContext()))) {
                                            openHongbaoJinbiDialog2(10, 2)
                                            return
                                        }
                                        requestUpdateHongbaoStatus(info1.chatInfoExtBean.redPacketInfo, info1)
                                        openHongbaoJinbiDialog2(10, 1)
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
        findViewById<ImageView>(R.id.changyongyu_tip_img).setOnClickListener(initView15(this))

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

        findViewById<ImageButton>(R.id.gengduo_select_img).setOnClickListener(initView19())

        findViewById<ImageButton>(R.id.shipin_select_img).setOnClickListener(initView20())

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
}

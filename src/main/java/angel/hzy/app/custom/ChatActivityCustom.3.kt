package angel.hzy.app.custom

import android.media.MediaPlayer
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

import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.ChatCallInfoActivity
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
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getCity
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

import java.lang.ref.WeakReference

class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    internal var mFragment: EmojiFragment? = null

    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    internal var mAdapter:ChatRecyclerAdapterCustom? = null
    private var chatRecyclerData: ChatRecyclerDataCustom?=null
    private var mAdapterChangyongyu: BaseRecyclerAdapter<KindInfoBean>? = null
    private var manager: MediaManager? = null
    internal var conversationId:String=""//会话id
    private var toUserInfo: PersonInfoBean ?=null//聊天对方信息


    internal val mList= ArrayList<ChatInfoBean>()

    private var widthText =0

    private var city:String=""//城市

    private val mListChangyongyu=ArrayList<KindInfoBean>()

    /**
     * Holds the activity only weakly, so a playback that is still running cannot keep a closed
     * activity in memory. If the activity is already gone, the completion is ignored.
     */
    private class CompletionListener(activity: ChatActivityCustom) : MediaPlayer.OnCompletionListener {
        private val weakReference: WeakReference<ChatActivityCustom> = WeakReference(activity)

        override fun onCompletion(mp: MediaPlayer?) {
            val mediaPlayActivity = weakReference.get() ?: return
            mediaPlayActivity.stopPlay()
        }
    }




    override fun initView() {
        // The floating message view is stopped while this screen is open.
        FloatMsgUtil.setChatInfo(null)
        FloatMsgUtil.stopFloatView()//悬浮窗-不显示

        //常用语
        if (city.length==0){
            city= getCity(mContext)
        }
        mAdapterChangyongyu=initMainChangyongyuRecyclerAdapter(findViewById<RecyclerView>(R.id.recycler_view_changyongyu_top),mListChangyongyu)


        // The list is cleared first, so running this again still leaves exactly three default
        // phrases.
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

        // MediaManager gets this listener so the end of every playback goes through stopPlay() on
        // this activity.
        manager= MediaManager(CompletionListener(this))
        findViewById<View>(R.id.view_temp).viewSetLayoutParamsMarginLinear(0,AppUtil.getStatusHeight(mContext),0,0)
        //沉浸式相关
        immersionBar()?.statusBarDarkFont(true, 0.2f)
                ?.keyboardEnable(false, 50)
                ?.fitsSystemWindows(false)
                ?.transparentStatusBar()
                ?.init()


        // With ADJUST_NOTHING the window is never resized for the keyboard. Moving the layout when
        // the keyboard opens relies on the KeyboardHeightProvider observer started below, together
        // with keyboardEnable(false) above.
        mContext.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // The panel height is set from a starting value before any keyboard height has been
        // reported.
        setHeightEmojiInit()



        // This activity is the observer, so keyboard height changes come back to it once start()
        // is called.
        keyboardHeightProvider = KeyboardHeightProvider(mContext, this)

        keyboardHeightProvider?.start()


        findViewById<View>(R.id.add_img)?.setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()){
                return@OnClickListener
            }

            findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.VISIBLE)

            findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)

            // The panel height is set before the panel becomes visible, so it opens at the correct
            // size.
            setHeightEmoji()
            val  fl=findViewById<FrameLayout>(R.id.flAction)



            // This button only opens the panel. When the panel is already shown, a tap just keeps
            // the edit row visible.
            if (!fl.isShown){
                findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)
                findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.VISIBLE)
                fl.visibility = View.VISIBLE
                findViewById<View>(R.id.add_img)?.isSelected = true
                findViewById<View>(R.id.yuyin_img)?.isSelected = false
                findViewById<View>(R.id.jianpan_emoji_img)?.isSelected = false
                AppUtil.hideInput(mContext)
            }

        })

        // 键盘
        findViewById<View>(R.id.jianpan_emoji_img)?.setOnClickListener(View.OnClickListener {
            if (AppUtil.isFastClick()){
                return@OnClickListener
            }
            val  fl=findViewById<FrameLayout>(R.id.flAction)
            // This acts as a toggle: a closed panel opens alongside the keyboard request, and an
            // open panel is closed before the keyboard is shown.
            if (!fl.isShown){


                findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)

                findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.VISIBLE)
                fl.visibility = View.VISIBLE
                EditTextUtil.showSoft(mContext,findViewById(R.id.chat_edit))
                findViewById<View>(R.id.jianpan_emoji_img)?.isSelected = true
                findViewById<View>(R.id.add_img)?.isSelected = false
                findViewById<View>(R.id.yuyin_img)?.isSelected = false
            } else {
                fl.visibility = View.GONE
                // The panel is hidden first, and the keyboard is requested 100 ms later on the
                // main looper rather than in the same step.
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
                // When the voice button is already showing, only the edit row is restored here.
                // voice_text keeps its visibility.
                if (voiceText.visibility == View.VISIBLE) {

                    findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)

                    findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.VISIBLE)

                } else {
                    AppUtil.hideInput(mContext)
                    fl.visibility = View.GONE
                    findViewById<View>(R.id.changyongyu_parent_layout)?.setVisibility(View.GONE)


                    findViewById<View>(R.id.chat_edit_layout)?.setVisibility(View.GONE)

                    // Voice mode hides the keyboard, the panel and the edit row, and only then
                    // shows the record button.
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

                // The recorded length is truncated, not rounded: 3.9 s is sent as 3.
                val  seconds:Int=audioSeconds.toInt()
                LogUtil.show("===============录音完成===="+audioSeconds+"========"+seconds+"======="+audioFilePath,"record")

                // A recording with no file path is dropped without a message.
                if (audioFilePath != null) {
                    requestSendVoice(audioFilePath,seconds)
                }


            }
        } )


        // Both branches hide the phrases layout and the support tip and show the comment layout.
        // They differ only in the avatars, the action row and xindong_tip_img.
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
        findViewById<TextViewApp>(R.id.rengongkefu_tip_text).setVisibility(if (isKefu()) View.VISIBLE else View.GONE)

        findViewById<ImageView>(R.id.more_img).setVisibility(if (isKefu()) View.GONE else View.VISIBLE)
        findViewById<ImageView>(R.id.more_img).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                AppUtil.hideInput(this@ChatActivityCustom)

                val  fl=findViewById<FrameLayout>(R.id.flAction)
                if (fl.visibility != View.VISIBLE) {
                    findViewById<FrameLayout>(R.id.flAction).visibility = View.GONE
                    findViewById<View>(R.id.jianpan_emoji_img).isSelected = false
                    findViewById<View>(R.id.add_img).isSelected = false

                    // This is the same label rule as afterTextChanged and the list touch handler:
                    // empty input shows "常用语", otherwise "发送". Keep all three in step.
                    findViewById<TextViewApp>(R.id.changyuyu_text).setText(if (findViewById<MsgEditText>(R.id.chat_edit).getText().isNullOrEmpty()) "常用语" else "发送")
                    findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.GONE


                    findViewById<TextViewApp>(R.id.fasong_text).setVisibility(if (findViewById<MsgEditText>(R.id.chat_edit).getText().isNullOrEmpty()) View.GONE else  View.VISIBLE)
                }

                // The settings screen opens whether or not the panel branch above ran.
                ChatSettingActivityCustom.newInstance(mContext,conversationId)
            }

        })


        chatRecyclerData=ChatRecyclerDataCustom()


        // The adapter receives conversationId as it stands when initView runs, and shares mList
        // with this activity. Changes to mList are shown only after an adapter notify.
        mAdapter=chatRecyclerData?.initData(mContext,findViewById<HeaderRecyclerView>(R.id.recycler_view),mList,
            conversationId
                ,object:ChatRecyclerDataCustom.ChatDataListener{
                    override fun clickItem(params: BaseParams) {
                        // Each requestType reads only the first element of valueDataList. An empty
                        // list, or a first element of another type, does nothing.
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
                                        // The !! calls throw if the message carries no
                                        // addressInfo.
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

                                        val  event=VideoPlayFragmentActivity.VodRequestParamsEvent()
                                        event.listInfo=itemList
                                        event.isLocalVod=true
                                        // A one-item list marked as local playback. The same
                                        // DataInfoBean is passed through unchanged.
                                        VideoPlayFragmentActivity.newInstance(mContext,-1,event)
                                    }

                                }
                            }
                            4->{//重发
                                if (params.valueDataList.isNotEmpty()){
                                    val  info =params.valueDataList[0]
                                    if (info is ChatInfoBean){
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
                                            // Otherwise the status is refreshed and dialog (10,0)
                                            // is shown.
                                            if (bean.chatInfoExtBean?.redPacketInfo!!.status==0&&!(bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo!=null&&bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo!!.userId== getUserId(mContext))){
                                                requestGetHongbao( bean.chatInfoExtBean?.redPacketInfo!!,bean)
                                            }else{
                                                requestUpdateHongbaoStatus(bean.chatInfoExtBean?.redPacketInfo!!,bean)

                                                openHongbaoJinbiDialog2(10,0)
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
                                            // shows dialog (10,2) and stops. Every other case
                                            // refreshes the status and shows (10,1).
                                            if (bean.chatInfoExtBean?.redPacketInfo!!.status==0){
                                                if (bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo==null||bean.chatInfoExtBean?.redPacketInfo!!.receiveRecordInfo?.userId!=getUserId(mContext)){

                                                    openHongbaoJinbiDialog2(10,2)
                                                    // This return leaves clickItem, so the status update
                                                    // below is skipped.
                                                    return
                                                }
                                            }

                                            requestUpdateHongbaoStatus(bean.chatInfoExtBean?.redPacketInfo!!,bean)

                                            openHongbaoJinbiDialog2(10,1)

                                        }
                                    }
                                }
                            }
                            10->{


                                if (params.valueDataList.isNotEmpty()){
                                    val  bean=params.valueDataList[0]
                                    if (bean is ChatInfoBean){
                                        UpdateUserInfoActivity.newInstance(mContext)
                                    }
                                }
                            }
                        }
                    }

                }
                ,manager)

        ViewUtil.initSrlRecycler(findViewById<SmartRefreshLayout>(R.id.srl),findViewById<HeaderRecyclerView>(R.id.recycler_view),true,false)
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {//下拉刷新-加载更多
                // Pull-down and load-more issue the same request, requestChatList(false).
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
                // Every send path checks isNeedRenzheng() first and stops when it returns true.
                if (isNeedRenzheng()){return}

                // TextUtils.isEmpty lets whitespace-only text through, and that text is sent as it
                // is.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.chat_edit).text.toString())){
                    showToast(getString(R.string.chat_fasong_tip_text))
                }else{
                    requestSendText(findViewById<EditText>(R.id.chat_edit).text.toString())
                }


            }

        })
        findViewById<MsgEditText>(R.id.chat_edit).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    // Focus is cleared before the keyboard is asked for. Returning false lets the
                    // EditText still handle the touch, including cursor placement.
                    mContext.window.decorView.clearFocus()
                    EditTextUtil.showSoft(mContext,findViewById(R.id.chat_edit))
                }
                return false
            }

        })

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

                // The branch depends on the exact label text. Wherever the label is set to "常用语"
                // must stay identical to this comparison, or the send branch is always taken.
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
                    // The fast-click and certification checks guard only the send branch. Opening
                    // the phrases panel is not throttled.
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
        // This undoes the phrases state: the label comes back and the panel closes.
        findViewById<ImageView>(R.id.changyongyu_tip_img).setOnClickListener(View.OnClickListener {
            findViewById<ImageView>(R.id.changyongyu_tip_img)?.visibility= View.GONE
            findViewById<TextViewApp>(R.id.changyuyu_text)?.setVisibility(View.VISIBLE)
            findViewById<FrameLayout>(R.id.flAction)?.visibility = View.GONE
        })

        // Starting state: the side send button is shown, and the label reads "常用语" with its icon
        // hidden.
        findViewById<TextViewApp>(R.id.fasong_sixin).setVisibility(View.VISIBLE)
        findViewById<TextViewApp>(R.id.fasong_text).setVisibility(View.GONE)

        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.GONE
        findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.VISIBLE)
        findViewById<TextViewApp>(R.id.changyuyu_text).setText("常用语")

        findViewById<View>(R.id.chat_edit_layout).
            viewSetLayoutParamsMarginFrame(0,0,0,0)

        // UNSPECIFIED is 0, which also equals a spec of size 0 in UNSPECIFIED mode. The view
        // therefore reports its natural width before any layout pass.
        findViewById<TextViewApp>(R.id.fasong_sixin).measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED)
        widthText= findViewById<TextViewApp>(R.id.fasong_sixin).measuredWidth

        LogUtil.show("widthText："+widthText,"widthText")


        findViewById<EditText>(R.id.chat_edit).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {

                    findViewById<TextViewApp>(R.id.changyuyu_text).setText(if (s.isEmpty()) "常用语" else "发送")
                    findViewById<TextViewApp>(R.id.fasong_text).setVisibility(if (s.isEmpty()) View.GONE else  View.VISIBLE)

                    if (s.isNotEmpty()){
                        findViewById<TextViewApp>(R.id.changyuyu_text).setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.changyongyu_tip_img).visibility= View.GONE

                    }



                    // The toast repeats on every edit while the length is 500 or more. Nothing
                    // here truncates the text.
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
                // mContext.hashCode() is passed as a string tag for this activity instance. The
                // location picker below receives the same kind of tag.
                FahongbaoActivity.newInstance(mContext,conversationId,mContext.hashCode().toString())

            }


        })


        // Giving the button a listener makes it clickable, but taps have no effect.
        findViewById<ImageButton>(R.id.dazhaohu_tip_img).setOnClickListener(View.OnClickListener { })

        findViewById<ImageButton>(R.id.shipin_select_img).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }


                    // Same precondition as the list's video action: toInt() throws unless
                    // conversationId is numeric.
                    ChatCallInfoActivity.newInstance(mContext,conversationId.toInt(),toUserInfo,0)


            }

        })

        // Posting to the view defers the gift dialog until the view's queue runs, after initView
        // returns.
        if (isFromSongliwu()){
            findViewById<ImageButton>(R.id.liwu_select_img).post(Runnable {
                sendGiftDialog()
            })

        }else{
            isFromWenziliao()
        }


        findViewById<ImageButton>(R.id.liwu_select_img).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                sendGiftDialog()
            }

        })


        // The fragment is built with the same support flag test used for the layout above.
        mFragment = EmojiFragment.newInstance(isKefu()||isKefuSelf())
        mFragment?.setOnEmojiClick(object : EmojiFragment.OnEmojiClick {
            override fun emojiClick(emoji: String) {
                // The emoji is inserted at the current cursor, and the cursor is then set from the
                // selection start after the insert.
                findViewById<EditText>(R.id.chat_edit).editableText.insert(findViewById<EditText>(R.id.chat_edit).selectionStart, emoji)
                findViewById<EditText>(R.id.chat_edit).setSelection(   findViewById<EditText>(R.id.chat_edit).selectionStart)
            }

            override fun emojiDelete() {
                    // Backspace is sent as key events, so deletion goes through the EditText's own
                    // key handling instead of editing the text directly.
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



                   // Falls back to the stored city when city is empty. A stored value of "全国"
                   // becomes "北京市", and any other stored value is used unchanged.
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
        // commitNow adds the fragment synchronously, so flAction holds it before initView
        // continues. AllowingStateLoss lets the commit go through even after the state has been
        // saved.
        supportFragmentManager.beginTransaction()
                .add(R.id.flAction, mFragment ?: throw NullPointerException(), EmojiFragment::class.java.name).
                commitNowAllowingStateLoss()


        findViewById<HeaderRecyclerView>(R.id.recycler_view).setOnTouchListener(object:View.OnTouchListener{
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Any drag over the list closes the keyboard and the panel and stops pending
                    // refresh animations. Returning false keeps scrolling working.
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



        // Runs last, after the adapter, the listeners and the fragment all exist.
        initData()


    }

}

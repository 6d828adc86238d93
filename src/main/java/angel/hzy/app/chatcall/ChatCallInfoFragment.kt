/*
 * Runs the one-to-one call screen. It places, receives, accepts, cancels, rejects and ends calls
 * by sending signalling chat messages and call-status requests to the server, and it reacts to the
 * peer's signalling (WebSocketEvent pushes) and to room events
 * (ChatCallInstance.ChatCallCloudEvent). A typical call goes like this: initView takes the caller
 * or receiver branch, the accept (ext msgType 6) calls requestEnterRoom, and the room-entered
 * event (type 2) sets isTonghuazhong and starts the in-call timers. Matched calls (isFromMatch !=
 * 0) show the other user on the left and the current user on the right, anonymous until each
 * reveals, with a 60-second limit until both have. Leaving mid-call hands the call state in
 * userInfo to FloatChatCallUtil, and a later instance opened with FLOAT_FROM_TYPE_VIEW_CLICK
 * restores it; the five TimerUtil instances are cancelled together when the activity finishes.
 */
package angel.hzy.app.chatcall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.base.App
import angel.hzy.app.faxian.YuyinShipSupeiActivity
import angel.hzy.app.main.MainTagLayout
import angel.hzy.app.mine.UserInfoActivity
import angel.hzy.app.websocket.WebSocketEvent

import com.tencent.rtmp.ui.TXCloudVideoView

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.setCloseWebSocketFromMainAct
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.AutoCenterLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatCallInfoFragment : BaseFragment() {

    companion object {
        /**
         * Values for the isFromFloat argument. 1 makes initView rebuild the in-call screen from
         * the saved userInfo. 2 makes it show the low-balance tip and start its 30-second
         * countdown. 0, the default, takes neither path.
         */
        const val FLOAT_FROM_TYPE_VIEW_CLICK = 1
        const val FLOAT_FROM_TYPE_YUE_BUZU = 2

        /**
         * Entry types 0 and 2 take the caller branches of initView and of the hang-up button, and
         * 1 and 3 take the receiver branches. Types 2 and 3 also show the TXCloudVideoView views
         * and start the camera preview, while 0 and 1 pass true as the last argument of
         * ChatCallInstance.enterRoom.
         */
        const val ENTRY_TYPE_FAQI_TONGHUA_YUYIN = 0
        const val ENTRY_TYPE_SHOUDAO_TONGHUA_YUYIN = 1
        const val ENTRY_TYPE_FAQI_TONGHUA_SHIPIN = 2
        const val ENTRY_TYPE_SHOUDAO_TONGHUA_SHIPIN = 3

        /**
         * Packs the arguments into the Bundle that onCreate reads back. A communicateTelephoneId
         * of 0 means there is no server call record yet, so the caller branch calls
         * requestFaqiTonghua, and every request guarded by communicateTelephoneId <= 0 is skipped
         * until the id is set.
         */
        fun newInstance(
            objectId: Int,
            entryType: Int,
            communicateTelephoneId: Int = 0,
            isFromMatch: Int = 0,
            isFromFloat: Int = 0
        ): ChatCallInfoFragment {
            val fragment = ChatCallInfoFragment()

            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            bundle.putInt("isFromMatch", isFromMatch)
            bundle.putInt("isFromFloat", isFromFloat)
            bundle.putInt("communicateTelephoneId", communicateTelephoneId)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun getLayoutId() = R.layout.chatcall_fragment_chatcall_info

    private var entryType = 0
    private var objectId = 0
    /**
     * Server id of the call record. It is internal, so other classes in the module can read or
     * write it. Every status request and the poll in requestTonghuaIsJieshu return early while it
     * is 0 or negative.
     */
    internal var communicateTelephoneId = 0
    /**
     * Non-zero for calls from matching. It turns on the two anonymous info panels and the reveal
     * countdown, and it makes the call end through jieshuTongguoPipei instead of a plain
     * finishAct.
     */
    internal var isFromMatch = 0

    private var isFromFloat = 0//是否来自浮框 1：点击浮框 2.余额不足的浮框
    /**
     * Per-second timer driven by ChatCallTimerListener. It starts together with the other in-call
     * timers once the call is live.
     */
    private var timerUtilTimeCall: TimerUtil? = null
    private val requestTimeDelayDurationCall = 1000L//请求频率
    private val requestTimePeriodDurationCall = 1000L

    private var timerUtilTimeGongkai: TimerUtil? = null//公开身份倒计时
    private val requestTimeDelayDurationGongkai = 1000L//请求频率
    private val requestTimePeriodDurationGongkai = 1000L
    /**
     * Seconds left before the call is ended unless both sides reveal. It is copied into userInfo
     * when the call is minimised, so a restored screen can continue from it.
     */
    private var gongkaiShengyuTime = 60
    private val gongkaiTotalTime = 60

    private var userInfo: PersonInfoBean? = null
    /**
     * Reveal flags: left is the other user (objectId) and right is the current user. They are
     * seeded from the sticky ChatCallUserInfoEvent and set to true by ext msgType 60 pushes. Once
     * both are true, the countdown is not started, and initViewDataLeft cancels it if it is
     * running.
     */
    private var isGongkaiLeft = false
    internal var isGongkaiRight = false
    /**
     * Filled by requestShifouGongkaiguo. For msgType 60 it decides isNotInsertion in
     * requestSendAudioRequest: 0 gives "0" and any other value gives "1".
     */
    private var myToUserIsOpen = 0

    /**
     * Latches after the first requestEnterRoom, so later calls to requestEnterRoom do nothing for
     * this fragment.
     */
    private var isEnterRoom = false
    /**
     * Set by room event 8. The next exit event (3) consumes it and re-enters the same room instead
     * of running the normal exit handling.
     */
    private var isExitingLastRoom = false
    /**
     * True once the room is entered (event 2) or when the call is restored from the float view. It
     * switches the hang-up button from cancel or reject to end, turns off the 30-tick no-answer
     * check, and gates saving state to FloatChatCallUtil in onPause and finishRoom.
     */
    private var isTonghuazhong = false

    /**
     * Call duration in seconds, shown as formatTimeMsToHmsmEn(timeTotal * 1000L). Before the call
     * connects, it also serves as the no-answer counter.
     */
    private var timeTotal = 0
    private var timerUtilCountTime: TimerUtil? = null
    private val requestCountTimeDelayDuration = 0L
    private val requestCountTimeDuration = 1000L

    private var timerUtilCountTimeYue: TimerUtil? = null//计时 余额不足
    private val requestCountTimeDelayDurationYue = 0L
    private val requestCountTimeDurationYue = 1000L
    /**
     * Low-balance countdown in seconds. Each startTimerCountTimeYue resets it to 30.
     */
    private var timeTotalYue = 30

    private var timerUtilTimeFinish: TimerUtil? = null//是否对方挂断了
    private val requestTimeDelayDurationFinish = 0L//请求频率
    private val requestTimePeriodDurationFinish = 1000L//请求频率

    /**
     * Makes onResume skip requestShifouGongkaiguo the first time; requestData also issues that
     * request.
     */
    private var isFirstResume = true

    private var videoRemoteViewIsBig = true

    /**
     * Reads the Bundle keys written by newInstance. With no arguments all five stay 0, which means
     * entry type 0 (caller branch, no video), no call record, not matched, and not from the float
     * view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
            isFromFloat = it.getInt("isFromFloat")
            objectId = it.getInt("objectId")
            communicateTelephoneId = it.getInt("communicateTelephoneId")
            isFromMatch = it.getInt("isFromMatch")
        }
    }

    /**
     * The four entry-type predicates split the constants two ways, (0,1) against (2,3) and (0,2)
     * against (1,3), so each entry type satisfies exactly one predicate of each pair.
     */
    internal fun isFromYuyinTonghua() : Boolean{
        return entryType == ENTRY_TYPE_FAQI_TONGHUA_YUYIN || entryType == ENTRY_TYPE_SHOUDAO_TONGHUA_YUYIN
    }

    private fun isFromShipinTonghua() : Boolean{
        return entryType == ENTRY_TYPE_FAQI_TONGHUA_SHIPIN || entryType == ENTRY_TYPE_SHOUDAO_TONGHUA_SHIPIN
    }

    internal fun isFromFaqiTonghua() : Boolean{
        return entryType == ENTRY_TYPE_FAQI_TONGHUA_YUYIN || entryType == ENTRY_TYPE_FAQI_TONGHUA_SHIPIN
    }

    internal fun isFromShoudaoTonghua() : Boolean{
        return entryType == ENTRY_TYPE_SHOUDAO_TONGHUA_YUYIN || entryType == ENTRY_TYPE_SHOUDAO_TONGHUA_SHIPIN
    }

    private fun isFromFloatViewClick() : Boolean{
        return isFromFloat == FLOAT_FROM_TYPE_VIEW_CLICK
    }

    private fun isFromFloatViewYuebuzu() : Boolean{
        return isFromFloat == FLOAT_FROM_TYPE_YUE_BUZU
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
    }

    /**
     * Builds the root layout lazily. Once the view exists and the fragment becomes visible,
     * initRootLayout runs if it has not run yet; onCreateView does the same when the fragment is
     * already visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()){
            return
        }
        if (isVisibleToUser && !isInitRoot()){
            initRootLayout()
        }
    }

    private fun initTimeUtilCall(){
        timerUtilTimeCall = TimerUtil(ChatCallTimerListener())
    }

    /**
     * Cancels the previous schedule first, so repeated starts from the room-entered event or the
     * restore path keep a single schedule. The first tick comes after 1 s, then one every 1 s.
     */
    private fun startTimeUtilCall(){
        cancelTimeUtilCall()
        timerUtilTimeCall?.startTimer(mContext, requestTimeDelayDurationCall, requestTimePeriodDurationCall)
    }

    private fun cancelTimeUtilCall(){
        timerUtilTimeCall?.cancelTime()
    }

    /**
     * Each tick subtracts one second and refreshes the tip text. At zero it clamps, stops itself
     * and, in a live call, may end the call. Example: starting from 60, the tip reads 59 after the
     * first tick, and the end request fires on the 60th tick.
     */
    private fun initTimeUtilGongkai(){
        timerUtilTimeGongkai = TimerUtil(object : TimerUtil.TimerListener{
            override fun periodTime() {
                gongkaiShengyuTime -= 1
                if (gongkaiShengyuTime <= 0){
                    gongkaiShengyuTime = 0
                    cancelTimeUtilGongkai()
                    // 只由用户id较小的一方结束通话
                    if (isTonghuazhong && getUserId(mContext) < objectId){
                        requestJieshuTonghua()
                        requestSendAudioRequest(7, "[通话结束]")
                    }
                }
                mView.findViewById<TextViewApp>(R.id.gongkaishenfen_tip_text).setText("双方都公开身份后不限制通话时间(剩余${gongkaiShengyuTime}秒)")
            }
        })
    }

    /**
     * Does nothing for unmatched calls or once both sides have revealed. A saved remaining time
     * above zero is resumed, otherwise the full 60 is used: a saved 25 starts at 25, while a saved
     * 0 or a null userInfo starts at 60.
     */
    private fun startTimeUtilGongkai(){
        cancelTimeUtilGongkai()

        if (isFromMatch == 0 || (isGongkaiLeft && isGongkaiRight)){
            return
        }

        val yushuTime = userInfo?.gongkaiShengyuTime ?: 0
        gongkaiShengyuTime = if (yushuTime > 0) yushuTime else gongkaiTotalTime

        timerUtilTimeGongkai?.startTimer(mContext, requestTimeDelayDurationGongkai, requestTimePeriodDurationGongkai)
    }

    private fun cancelTimeUtilGongkai(){
        timerUtilTimeGongkai?.cancelTime()
    }

    /**
     * Polled every second by the finish timer. A response that arrives after the fragment is
     * detached or while the activity is finishing is ignored. A status of 2 or 3 closes the
     * screen, through jieshuTongguoPipei for matched calls and finishAct otherwise; other values
     * and errors leave the call running.
     */
    private fun requestTonghuaIsJieshu(){

        if (communicateTelephoneId <= 0){
            return
        }

        BaseRequestUtil.requestApiInt(BaseRequestUtil.httpApi.tonghuaStatus(communicateTelephoneId), mContext,
            this, object : HttpObserver<Int>(mContext){
                override fun next(t: BaseResponse<Int>) {
                    if (activity == null || !isAdded
                        || activity?.isFinishing == true) {
                        return
                    }
                    if (t.data == 2 || t.data == 3){
                        if (isFromMatch != 0){
                            jieshuTongguoPipei()
                        } else {
                            finishAct()
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    private fun initTimeUtilFinish(){
        timerUtilTimeFinish = TimerUtil(object : TimerUtil.TimerListener{
            override fun periodTime() {
                requestTonghuaIsJieshu()
            }
        })
    }

    /**
     * initView starts this with no delay, so the status poll runs from the moment the screen
     * opens. An exit-room event with reason 1 or 2 restarts it.
     */
    private fun startTimeUtilFinish(){
        cancelTimeUtilFinish()
        timerUtilTimeFinish?.startTimer(
            mContext,
            requestTimeDelayDurationFinish,
            requestTimePeriodDurationFinish
        )
    }

    private fun cancelTimeUtilFinish(){
        timerUtilTimeFinish?.cancelTime()
    }

    /**
     * True only after finishAct. It separates hanging up, which clears the float state and exits
     * the room, from minimising through finishRoom or the collapse button, which leave both in
     * place. An activity finish that does not go through finishAct leaves it false.
     */
    private var isDestroyAct = false
    /**
     * Called from onPause when the activity is finishing. All five timers and the ringing are
     * stopped in every case. The float call is cleared and the room exited only when isDestroyAct
     * is set.
     */
    private fun onDestroyFromOnPause(){
        cancelTimeUtilGongkai()
        cancelTimeUtilFinish()
        cancelTimeUtilCall()
        cancelTimerCountTimeYue()
        cancelTimerCountTime()

        AudioVibratorUtils.stopVoice(mContext.applicationContext)

        if (isDestroyAct){
            FloatChatCallUtil.setCallPersonInfo(null)
            FloatChatCallUtil.stopFloatView()
            requestExitRoom()
        }
    }

    /**
     * The preview and remote views are stopped here only for a video call that ended through
     * finishAct; otherwise onDestroy does not stop them.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isDestroyAct && isFromShipinTonghua()){
            ChatCallInstance.stopLocalPreview(mContext)
            ChatCallInstance.stopAllRemoteView(mContext)
        }
    }

    /**
     * Returns false until the root is built, or while action_layout is not visible, as after
     * jieshuTongguoPipei. Otherwise it returns true. During a call it first saves the call state
     * into userInfo with isDestroyAct false, hands it to FloatChatCallUtil and finishes the
     * activity; before the call connects it changes nothing.
     */
    fun finishRoom(): Boolean {
        if (!isInitRoot()) {
            return false
        }
        if (mView.findViewById<LinearLayout>(R.id.action_layout).visibility != View.VISIBLE){
            return false
        }
        if (isTonghuazhong){
            isDestroyAct = false
            userInfo?.isFromMatch = isFromMatch
            userInfo?.isGongkaiLeft = isGongkaiLeft
            userInfo?.isGongkaiRight = isGongkaiRight
            userInfo?.entryType = entryType
            userInfo?.communicateTelephoneId = communicateTelephoneId
            userInfo?.timeTotal = timeTotal
            userInfo?.gongkaiShengyuTime = gongkaiShengyuTime
            FloatChatCallUtil.setCallPersonInfo(userInfo)
            AppManager.clearCurrentActivity(mContext)
            mContext.finish()
        }
        return true
    }

    /**
     * isDestroyAct must be set before finish(), so that the onPause which follows runs the full
     * teardown in onDestroyFromOnPause.
     */
    internal fun finishAct(){
        isDestroyAct = true
        mContext.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()){
            initRootLayout()
        }
        return mView
    }

    /**
     * Loads the other user's profile (objectId) and redraws the left panel. It is skipped for
     * unmatched calls, and a failed request leaves the panel as it was. The push handler calls it
     * again after each reveal-related message, so the panel follows isGongkaiLeft.
     */
    internal fun requestUserInfoLeft(){

        if (isFromMatch == 0){
            return
        }

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(objectId), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        initViewDataLeft(it)
                    }
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    /**
     * Draws the other user's panel and the reveal tip and button from isGongkaiLeft and
     * isGongkaiRight, so both flags must already hold their latest values when this runs.
     */
    private fun initViewDataLeft(info: PersonInfoBean){
        mView.findViewById<TextViewApp>(R.id.gongkaishenfen_tip_text).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.yuyin_tonghua_info_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.gongkaishenfen_action_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout_left).visibility = View.VISIBLE
        if (!isGongkaiLeft){
            // Until the other user reveals, the avatar is a placeholder chosen from sex (1 or 3
            // gives tx_nv, any other value tx_nan), and the name shows the app name.
            mView.findViewById<CircleImageView>(R.id.header_icon_img_left).setCircleImageUrl(if (info.sex == 1 || info.sex == 3) R.drawable.tx_nv else R.drawable.tx_nan)
            mView.findViewById<TextViewApp>(R.id.care_text_left).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.name_text_left_layout).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.name_text_left).setText(mView.resources.getString(R.string.app_name))
            mView.findViewById<TextViewApp>(R.id.sex_age_text_left).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text_left).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text_left).setText("暂未公开")
            mView.findViewById<TextViewApp>(R.id.sign_text_left).visibility = View.GONE
            mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_left).visibility = View.GONE
            // 未公开身份时点击不响应
            mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout_left).setOnClickListener(ViewDataLeftClickListener)
        } else {
            // After the reveal, tapping the panel opens UserInfoActivity for this user with the
            // argument 2; taps in quick succession are ignored.
            mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout_left).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()){
                        return
                    }
                    UserInfoActivity.newInstance(mContext, info.userId, 2)
                }
            })
            mView.findViewById<CircleImageView>(R.id.header_icon_img_left).setCircleImageUrl(info.headIcon)
            mView.findViewById<TextViewApp>(R.id.care_text_left).visibility = View.VISIBLE
            // The follow button's style and text come from subjoinParameter.isCare: non-zero shows
            // the grey 已关注 state, and 0 shows the main-colour 关注 state.
            mView.findViewById<TextViewApp>(R.id.care_text_left).setBackgroundResource(if (info.subjoinParameter!!.isCare != 0) R.drawable.corner_big_gray_f5 else R.drawable.corner_big_bg_maincolor)
            mView.findViewById<TextViewApp>(R.id.care_text_left).setTextColor(mView.resources.getColor(if (info.subjoinParameter!!.isCare != 0) R.color.gray_6 else R.color.white))
            mView.findViewById<TextViewApp>(R.id.care_text_left).setText(if (info.subjoinParameter!!.isCare != 0) "已关注" else "关注")
            mView.findViewById<TextViewApp>(R.id.care_text_left).setOnClickListener(CareClickListener(mView as FrameLayout, this, info))
            mView.findViewById<LinearLayout>(R.id.name_text_left_layout).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.name_text_left).setText(info.nickname)
            mView.findViewById<TextViewApp>(R.id.sex_age_text_left).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.sex_age_text_left).setText(info.age.toString())
            // The selected state encodes sex with the same 1-or-3 rule as the placeholder avatar.
            mView.findViewById<TextViewApp>(R.id.sex_age_text_left).isSelected = (info.sex == 1 || info.sex == 3)
            mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text_left).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text_left).text = "暂未公开"
            mView.findViewById<TextViewApp>(R.id.sign_text_left).text = "签名："+info.personalSignature
            // The signature row is hidden when the signature is null or empty, though its text is
            // set either way.
            mView.findViewById<TextViewApp>(R.id.sign_text_left).visibility = if (info.personalSignature?.isEmpty() != false) View.GONE else View.VISIBLE
            mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_left).removeAllViews()
            // Tags come from the comma-separated label: "a,b" gives two chips, and an empty or
            // null label gives none. The tag row is hidden when no chip was added.
            val tagList = ArrayList<String>()
            if (info.label?.isEmpty() == false) {
                tagList.addAll(info.label!!.split(","))
            }
            for (temp in tagList){
                val item = MainTagLayout(mContext)
                (item.findViewById<TextViewApp>(R.id.text_item)).text = temp
                item.findViewById<FrameLayout>(R.id.delete_tip_text).visibility = View.GONE
                mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_left).addView(item)
            }
            mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_left).visibility = if (mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_left).childCount > 0) View.VISIBLE else View.GONE
        }
        // When the current user has revealed, the reveal button is hidden. The tip then shows
        // 对方已关注了你 only if both sides revealed, the other user follows back (isFollowMy != 0) and
        // the current user does not follow them (isCare == 0). When the current user has not
        // revealed, the button is shown, and the tip reads 对方已公开身份 if the other side has already
        // revealed.
        if (isGongkaiRight){
            if (isGongkaiLeft){
                if (info.subjoinParameter!!.isFollowMy != 0 && info.subjoinParameter!!.isCare == 0){
                    mView.findViewById<TextViewApp>(R.id.confirm_text_tip_duifang).visibility = View.VISIBLE
                    mView.findViewById<TextViewApp>(R.id.confirm_text_tip_duifang).text = "对方已关注了你"
                } else {
                    mView.findViewById<TextViewApp>(R.id.confirm_text_tip_duifang).visibility = View.INVISIBLE
                }
            } else if (isGongkaiRight){
                mView.findViewById<TextViewApp>(R.id.confirm_text_tip_duifang).visibility = View.INVISIBLE
            }
            mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).visibility = View.INVISIBLE
        } else {
            if (isGongkaiLeft){
                mView.findViewById<TextViewApp>(R.id.confirm_text_tip_duifang).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.confirm_text_tip_duifang).text = "对方已公开身份"
            } else {
                mView.findViewById<TextViewApp>(R.id.confirm_text_tip_duifang).visibility = View.INVISIBLE
            }
            mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).text = "公开身份"
            mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).setBackgroundResource(R.drawable.maincolor_big_bg_selector)
            // The tap only sends ext msgType 60; isGongkaiRight is not changed here.
            mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()){
                        return
                    }
                    requestSendAudioRequest(60, "我已公开身份")
                }
            })
        }
        // Once both flags are set, the time limit is lifted: the countdown stops and the tip says
        // the call time is unlimited.
        if (isGongkaiRight && isGongkaiLeft){
            cancelTimeUtilGongkai()
            mView.findViewById<TextViewApp>(R.id.gongkaishenfen_tip_text).setText("已互相公开身份了，不限制通话时间")
        }
    }

    /**
     * Same as requestUserInfoLeft, but for the current user's own id; the result goes to
     * initViewDataRight.
     */
    internal fun requestUserInfoRight(){

        if (isFromMatch == 0){
            return
        }

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfo(getUserId(mContext)), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        initViewDataRight(it)
                    }
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    /**
     * Mirror of initViewDataLeft for the current user, gated by isGongkaiRight. The follow button
     * stays hidden in both states, the placeholder name is 我, and the reveal tip and button are
     * left untouched.
     */
    private fun initViewDataRight(info: PersonInfoBean){
        mView.findViewById<LinearLayout>(R.id.yuyin_tonghua_info_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.gongkaishenfen_action_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout_right).visibility = View.VISIBLE
        if (!isGongkaiRight){
            mView.findViewById<CircleImageView>(R.id.header_icon_img_right).setCircleImageUrl(if (info.sex == 1 || info.sex == 3) R.drawable.tx_nv else R.drawable.tx_nan)
            mView.findViewById<TextViewApp>(R.id.care_text_right).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.name_text_right_layout).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.name_text_right).setText("我")
            mView.findViewById<TextViewApp>(R.id.sex_age_text_right).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text_right).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text_right).text = "暂未公开"
            mView.findViewById<TextViewApp>(R.id.sign_text_right).visibility = View.GONE
            mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_right).visibility = View.GONE
            // 未公开身份时点击不响应
            mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout_right).setOnClickListener(ViewDataRightClickListener)
        } else {
            mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout_right).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()){
                        return
                    }
                    UserInfoActivity.newInstance(mContext, info.userId, 2)
                }
            })
            mView.findViewById<CircleImageView>(R.id.header_icon_img_right).setCircleImageUrl(info.headIcon)
            mView.findViewById<TextViewApp>(R.id.care_text_right).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.name_text_right_layout).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.name_text_right).setText(info.nickname)
            mView.findViewById<TextViewApp>(R.id.sex_age_text_right).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.sex_age_text_right).setText(info.age.toString())
            mView.findViewById<TextViewApp>(R.id.sex_age_text_right).isSelected = (info.sex == 1 || info.sex == 3)
            mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text_right).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text_right).text = "暂未公开"
            mView.findViewById<TextViewApp>(R.id.sign_text_right).text = "签名："+info.personalSignature
            mView.findViewById<TextViewApp>(R.id.sign_text_right).visibility = if (info.personalSignature?.isEmpty() != false) View.GONE else View.VISIBLE
            mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_right).removeAllViews()
            val tagList = ArrayList<String>()
            if (info.label?.isEmpty() == false) {
                tagList.addAll(info.label!!.split(","))
            }
            for (temp in tagList){
                val item = MainTagLayout(mContext)
                (item.findViewById<TextViewApp>(R.id.text_item)).text = temp
                item.findViewById<FrameLayout>(R.id.delete_tip_text).visibility = View.GONE
                mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_right).addView(item)
            }
            mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_right).visibility = if (mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_right).childCount > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Runs once the layout exists. It first clears any saved float call, creates all timers but
     * starts only the status poll, then takes the restore, caller or receiver path. It expects
     * userInfo to have been set by the sticky ChatCallUserInfoEvent; if userInfo is null, the
     * header block is skipped.
     */
    override fun initView(mView: View) {

        FloatChatCallUtil.setCallPersonInfo(null)
        FloatChatCallUtil.stopFloatView()
        FloatChatCallUtil.setIsShipinTonghua(isFromShipinTonghua())

        initTimeUtilCall()
        initTimeUtilGongkai()
        initTimerCountTime()
        initTimerCountTimeYue()
        initTimeUtilFinish()
        startTimeUtilFinish()

        // Pushes the spacer down by the status-bar height so the content starts below the status
        // bar.
        mView.findViewById<View>(R.id.view_temp_chat_call).viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(
            mContext), 0, 0)

        userInfo?.let {
            // Matched calls start anonymous, with a placeholder avatar, the app name and a hidden
            // age, while the two requests above load the panels. Direct calls show the real
            // avatar, nickname and age.
            if (isFromMatch != 0){
                requestUserInfoLeft()
                requestUserInfoRight()
                mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(if (it.sex == 1 || it.sex == 3) R.drawable.tx_nv else R.drawable.tx_nan)
                mView.findViewById<TextViewApp>(R.id.name_text).setText(mView.resources.getString(R.string.app_name))
                mView.findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.sex_age_text).setText(it.age.toString())
                mView.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = (it.sex == 1 || it.sex == 3)
                mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text).text = "暂未公开"
                mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text).visibility = View.VISIBLE
            } else {
                mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(it.headIcon)
                mView.findViewById<TextViewApp>(R.id.name_text).setText(it.nickname)
                mView.findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.sex_age_text).setText(it.age.toString())
                mView.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = (it.sex == 1 || it.sex == 3)
                mView.findViewById<TextViewApp>(R.id.weigongkai_tip_text).visibility = View.GONE
            }
            // These visibilities are only the starting state; initViewDataLeft and
            // initViewDataRight switch to the panels when their responses arrive.
            mView.findViewById<LinearLayout>(R.id.yuyin_tonghua_info_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.gongkaishenfen_action_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout).visibility = View.GONE
        }
        mView.findViewById<LinearLayout>(R.id.yue_buzu_tip_layout).visibility = View.GONE
        mView.findViewById<ImageView>(R.id.close_tip_img).setOnClickListener(YueBuzuHideClickListener(mView))
        // 去充值 also stops the low-balance countdown and opens the wallet. The close icon only hides
        // the tip.
        mView.findViewById<TextViewApp>(R.id.quchongzhi_text).setOnClickListener(YueBuzuClickListener(mView, this))
        // Minimise button. It saves the same state as finishRoom but skips finishRoom's checks.
        // With isDestroyAct false, onPause does not exit the room or clear the float call.
        mView.findViewById<ImageView>(R.id.shouqi_tip_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                isDestroyAct = false
                userInfo?.isFromMatch = isFromMatch
                userInfo?.isGongkaiLeft = isGongkaiLeft
                userInfo?.isGongkaiRight = isGongkaiRight
                userInfo?.entryType = entryType
                userInfo?.communicateTelephoneId = communicateTelephoneId
                userInfo?.timeTotal = timeTotal
                userInfo?.gongkaiShengyuTime = gongkaiShengyuTime
                FloatChatCallUtil.setCallPersonInfo(userInfo)
                AppManager.clearCurrentActivity(mContext)
                mContext.finish()
            }
        })
        // Every in-call control starts hidden; the room-entered event or the restore path shows
        // them.
        mView.findViewById<LinearLayout>(R.id.qiehuan_tip_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.hujiao_tip_text).visibility = View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.tonghuashichang_layout).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.tonghua_shichang_tip_text).visibility = View.GONE
        mView.findViewById<TextViewApp>(R.id.tonghua_shichang_tip_text).text = "通话中"
        mView.findViewById<TextViewApp>(R.id.tonghua_shichang_text).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.jingyin_tip_layout).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.shouqi_tip_layout).visibility = View.INVISIBLE
        mView.findViewById<LinearLayout>(R.id.yangshengqi_tip_layout).visibility = View.GONE
        // The video views appear only for video calls. Video calls also switch the labels to white
        // and the mute and speaker icons to their video selectors.
        mView.findViewById<TXCloudVideoView>(R.id.video_view).visibility = if (isFromShipinTonghua()) View.VISIBLE else View.GONE
        mView.findViewById<TXCloudVideoView>(R.id.video_view_remote).visibility = if (isFromShipinTonghua()) View.VISIBLE else View.GONE
        if (isFromShipinTonghua()){
            mView.findViewById<TextViewApp>(R.id.name_text).setTextColor(mView.resources.getColor(R.color.white))
            mView.findViewById<TextViewApp>(R.id.hujiao_tip_text).setTextColor(mView.resources.getColor(R.color.white))
            mView.findViewById<TextViewApp>(R.id.tonghua_shichang_tip_text).setTextColor(mView.resources.getColor(R.color.white))
            mView.findViewById<TextViewApp>(R.id.tonghua_shichang_text).setTextColor(mView.resources.getColor(R.color.white))
            mView.findViewById<TextViewApp>(R.id.jingyin_tip_text).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.jingyin_shipin_selector, 0, 0)
            mView.findViewById<TextViewApp>(R.id.jingyin_tip_text).setTextColor(mView.resources.getColor(R.color.white))
            mView.findViewById<TextViewApp>(R.id.yangshengqi_tip_text).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.yangshengqi_shipin_selector, 0, 0)
            mView.findViewById<TextViewApp>(R.id.yangshengqi_tip_text).setTextColor(mView.resources.getColor(R.color.white))
            mView.findViewById<TextViewApp>(R.id.guaduan_tip_text).setTextColor(mView.resources.getColor(R.color.white))
            mView.findViewById<TextViewApp>(R.id.jieting_tip_text).setTextColor(mView.resources.getColor(R.color.white))
        }

        // Any earlier preview and remote view are stopped before this screen starts its own.
        if (isFromShipinTonghua()){
            ChatCallInstance.stopLocalPreview(mContext)
            ChatCallInstance.stopAllRemoteView(mContext)
        }

        // Fresh screens only, not restores. The caller rings, shows 正在呼叫..., and then either
        // creates the call record (when there is no id yet) or sends the invite as ext msgType 2
        // (no video) or 3 (video). The receiver stops ringing, reports status 1 and sends ext
        // msgType 6. The answer button stays hidden on both paths.
        if (!isFromFloatViewClick()){
            if (isFromFaqiTonghua()){
                AudioVibratorUtils.playVoice(mContext.applicationContext, true, 2, false, true)
                mView.findViewById<TextViewApp>(R.id.hujiao_tip_text).text = "正在呼叫..."
                mView.findViewById<LinearLayout>(R.id.jieting_tip_layout).visibility = View.GONE
                if (isFromShipinTonghua()){
                    ChatCallInstance.startLocalPreview(mContext, mView.findViewById(R.id.video_view))
                }
                if (communicateTelephoneId <= 0){
                    requestFaqiTonghua()
                } else {
                    requestSendAudioRequest(if (isFromYuyinTonghua()) 2 else 3, if (isFromYuyinTonghua()) "[语音通话]" else "[视频通话]")
                }
            } else {
                if (isFromShipinTonghua()){
                    ChatCallInstance.startLocalPreview(mContext, mView.findViewById(R.id.video_view))
                }
                AudioVibratorUtils.stopVoice(mContext.applicationContext)
                mView.findViewById<LinearLayout>(R.id.jieting_tip_layout).visibility = View.GONE
                requestChuliTonghua(1)
                requestSendAudioRequest(6, if (isFromYuyinTonghua()) "[语音通话]" else "[视频通话]")
            }
        }

        // Answering is handled by JieTingClickListener, which gets the root view and this
        // fragment.
        mView.findViewById<TextViewApp>(R.id.jieting_tip_text).setOnClickListener(JieTingClickListener(mView, this))
        // Hang-up picks one of four actions from the entry type and isTonghuazhong. In a live
        // call, either side ends it with msgType 7. Before the call connects, the receiver rejects
        // with status 2 and msgType 5, and the caller cancels with msgType 4. This handler does
        // not finish the activity itself.
        mView.findViewById<TextViewApp>(R.id.guaduan_tip_text).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()){
                        return
                    }

                    if (isFromShoudaoTonghua()){
                        if (isTonghuazhong){
                            requestJieshuTonghua()
                            requestSendAudioRequest(7, "[通话结束]")
                        } else {
                            requestChuliTonghua(2)
                            requestSendAudioRequest(5, "[拒绝通话]")
                        }
                    } else {
                        if (isTonghuazhong){
                            requestJieshuTonghua()
                            requestSendAudioRequest(7, "[通话结束]")
                        } else {
                            requestQuxiaoTonghua()
                            requestSendAudioRequest(4, "[取消通话]")
                        }
                    }
                }
            }
        )
        // The mute and speaker buttons take their initial selected state from ChatCallInstance, so
        // a restored call shows the current setting.
        mView.findViewById<TextViewApp>(R.id.jingyin_tip_text).isSelected = ChatCallInstance.isMuteLocalAudio()
        mView.findViewById<TextViewApp>(R.id.jingyin_tip_text).setOnClickListener(JingYinClickListener(mView, this))
        // 音频路由 0 为扬声器
        mView.findViewById<TextViewApp>(R.id.yangshengqi_tip_text).isSelected = ChatCallInstance.getAudioRoute() == 0
        mView.findViewById<TextViewApp>(R.id.yangshengqi_tip_text).setOnClickListener(YangShengQiClickListener(mView, this))
        mView.findViewById<TextViewApp>(R.id.qiehuan_tip_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                ChatCallInstance.switchCamera(mContext)
            }
        })

        // Restoring from the float view marks the call as live at once. A video call gets the
        // small 108×168 dp local window with 16 dp margins, and the in-call timers resume from the
        // saved timeTotal and gongkaiShengyuTime.
        if (isFromFloatViewClick()){
            isTonghuazhong = true
            if (isFromShipinTonghua()){
                mView.findViewById<FrameLayout>(R.id.video_view_layout).viewSetLayoutParamsWh(AppUtil.dp2px(108f), AppUtil.dp2px(168f))
                val padding = AppUtil.dp2px(16f)
                mView.findViewById<FrameLayout>(R.id.video_view_layout).viewSetLayoutParamsMarginFrame(padding, padding, padding, padding)
                ChatCallInstance.startLocalPreview(mContext, mView.findViewById(R.id.video_view))
                ChatCallInstance.setRemoteRenderParams(mContext, objectId.toString())
                ChatCallInstance.startRemoteView(mContext, objectId.toString(), mView.findViewById(R.id.video_view_remote))
                mView.findViewById<LinearLayout>(R.id.qiehuan_tip_layout).visibility = View.VISIBLE
                mView.findViewById<CircleImageView>(R.id.header_icon_img).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.name_text).visibility = View.GONE
            }
            AudioVibratorUtils.stopVoice(mContext.applicationContext)
            mView.findViewById<TextViewApp>(R.id.hujiao_tip_text).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.tonghuashichang_layout).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tonghua_shichang_tip_text).visibility  =View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.tonghua_shichang_text).visibility  =View.VISIBLE
            startTimeUtilGongkai()
            startTimeUtilCall()
            startTimerCountTime()
            mView.findViewById<LinearLayout>(R.id.jieting_tip_layout).visibility = View.GONE
            mView.findViewById<LinearLayout>(R.id.jingyin_tip_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.shouqi_tip_layout).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.yangshengqi_tip_layout).visibility = View.VISIBLE
        }
        // Opened from the low-balance float, the screen shows the tip and starts a fresh 30-second
        // countdown, whatever time was left before.
        if (isFromFloatViewYuebuzu()){
            mView.findViewById<LinearLayout>(R.id.yue_buzu_tip_layout).visibility = View.VISIBLE
            startTimerCountTimeYue()
        }
    }

    /**
     * Creates the call record. The receiver is objectId, type is "1" without video and "2" with
     * video, and isMatching mirrors isFromMatch. FaqiTonghuaObserver handles the response, with
     * this fragment passed in.
     */
    private fun requestFaqiTonghua(){
        val params = BaseRequestBody.DeleteChatInfo()
        params.receiveUserId = objectId.toString()
        params.type = if (isFromYuyinTonghua()) "1" else "2"
        params.isMatching = if (isFromMatch != 0) "1" else "0"

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.faqitonghua(params), mContext, this,
            FaqiTonghuaObserver(this, mContext))
    }

    /**
     * The cancel, end and status-update requests are fire-and-forget. Each is skipped when there
     * is no call id, and its observer ignores both the result and any error.
     */
    private fun requestQuxiaoTonghua(){

        if (communicateTelephoneId <= 0){
            return
        }

        val params = BaseRequestBody.DeleteChatInfo()
        params.communicateTelephoneId = communicateTelephoneId.toString()

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.quxiaoTonghua(params), mContext, this,
            object : HttpObserver<ChatInfoBean>(mContext, false) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                }

                override fun error(errorInfo: String?) {
                }
            }, false)
    }

    private fun requestJieshuTonghua(){

        if (communicateTelephoneId <= 0){
            return
        }

        val params = BaseRequestBody.DeleteChatInfo()
        params.communicateTelephoneId = communicateTelephoneId.toString()

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.jieshuTonghua(params), mContext, this,
            object : HttpObserver<ChatInfoBean>(mContext, false) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                }

                override fun error(errorInfo: String?) {
                }
            }, false)
    }

    /**
     * The status is sent as text. This file sends 1 when the receiver opens the screen and 2 when
     * it rejects.
     */
    internal fun requestChuliTonghua(status : Int){

        if (communicateTelephoneId <= 0){
            return
        }

        val params = BaseRequestBody.DeleteChatInfo()
        params.communicateTelephoneId = communicateTelephoneId.toString()
        params.status = status.toString()

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.chuliTonghuaStatus(params), mContext, this,
            object : HttpObserver<ChatInfoBean>(mContext, false) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                }

                override fun error(errorInfo: String?) {
                }
            }, false)
    }

    /**
     * Whatever the outcome, this hands off to the shared nextInfoCommon or errorInfoCommon helper
     * with a last argument of 1; the response body is not read.
     */
    private fun requestTonghuaInfo(){

        if (communicateTelephoneId <= 0){
            return
        }

        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.tonghuaInfo(communicateTelephoneId), mContext, this,
            object : HttpObserver<ChatInfoBean>(mContext) {
                override fun next(bean: BaseResponse<ChatInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatCallInfoFragment, null, 1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatCallInfoFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Clears the close flag before starting the service, and starts the service only when the
     * application is App. onResume runs this on every resume.
     */
    private fun startWebSocketService(){
        mContext.setCloseWebSocketFromMainAct(false)
        mContext.application.let {
            if (it is App) {
                it.startWebSocketService()
            }
        }
    }

    /**
     * Sticky carrier for the other user's profile, which can also hold saved call fields such as
     * the reveal flags and timeTotal.
     */
    class ChatCallUserInfoEvent{
        var userInfo: PersonInfoBean? = null
    }

    /**
     * Copies the profile and the reveal flags, treating missing flags as not revealed. onStart
     * then removes all sticky events, so later instances only see an event posted after that.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatCallInfoFragment.ChatCallUserInfoEvent) {
        userInfo = event.userInfo
        isGongkaiRight = userInfo?.isGongkaiRight ?: false
        isGongkaiLeft = userInfo?.isGongkaiLeft ?: false
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Handles pushes on the main thread. Type 10 shows the low-balance tip and restarts its
     * 30-second countdown. Type 1 is a chat message, acted on only when objectId sent it, and read
     * as call signalling through its ext msgType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        val jPush = AppUtil.getWebSocketBean(event.message)?.data
        jPush?.let {
            LogUtil.show("WebSocketEvent ChatFragmentCustom  推送data.type:${jPush.pushType}   data.content:${jPush.content}   data.title:${jPush.title}", "WebSocketUtil")
            // 10：余额不足 1：聊天消息
            if (jPush.pushType == 10){
                mView.findViewById<LinearLayout>(R.id.yue_buzu_tip_layout).visibility = View.VISIBLE
                startTimerCountTimeYue()
            } else if (jPush.pushType == 1){

                // Messages from anyone other than the call partner are ignored, so another
                // conversation cannot drive this call.
                if (jPush.details.sendUserId != objectId){
                    return
                }

                val info = ChatInfoBean()
                info.id = jPush.details.id
                info.msgType = jPush.details.msgType
                info.sendUserId = jPush.details.sendUserId
                info.sendUserHeadIcon = jPush.details.sendUserHeadIcon
                info.sendUserNickname = jPush.details.sendUserNickname
                info.content = jPush.details.content
                info.sendTime = jPush.details.sendTime

                // The ext object is parsed from content when absent; if it is still null, nothing
                // below runs.
                if (info.chatInfoExtBean == null) {
                    info.chatInfoExtBean = AppUtil.getChatExtBean(info.content)
                }
                info.chatInfoExtBean?.let {
                    // Signalling codes handled here: 61 and 60 refresh both panels, and 60 also
                    // sets a reveal flag. 4 and 5 close the screen with a toast, 7 ends the call
                    // through the matched or plain path, and 6 enters the room.
                    when(it.msgType){
                        61 -> {
                            requestUserInfoLeft()
                            requestUserInfoRight()
                        }
                        4 -> {
                            mContext.showToast("取消通话")
                            finishAct()
                        }
                        5 -> {
                            mContext.showToast("拒绝通话")
                            finishAct()
                        }
                        7 -> {
                            mContext.showToast("对方已挂断")
                            if (isFromMatch != 0){
                                jieshuTongguoPipei()
                            } else {
                                finishAct()
                            }
                        }
                        6 -> {
                            requestEnterRoom()
                            requestUserInfoLeft()
                            requestUserInfoRight()
                        }
                        60 -> {
                            // The sender decides which flag is set: the current user's id sets the
                            // right flag, and any other id sets the left one.
                            if (info.sendUserId == getUserId(mContext)){
                                isGongkaiRight = true
                            } else {
                                isGongkaiLeft = true
                            }
                            requestUserInfoLeft()
                            requestUserInfoRight()
                        }
                    }
                }
            }
        }
    }

    class SendChatInfoEvent{
        var data : ChatInfoBean? = null
    }

    /**
     * One tick per second. Before the call connects, the counter doubles as a no-answer limit: on
     * the 30th tick without a connection, it cancels the call and sends ext msgType 4. Example: 75
     * seconds is shown as formatTimeMsToHmsmEn(75000).
     */
    private fun initTimerCountTime(){
        timerUtilCountTime = TimerUtil(object : TimerUtil.TimerListener{
            override fun periodTime() {
                timeTotal++
                if (!isTonghuazhong && timeTotal >= 30){
                    cancelTimerCountTime()
                    mContext.showToast("对方未响应")
                    requestQuxiaoTonghua()
                    requestSendAudioRequest(4, "[取消通话]")
                }
                mView.findViewById<TextViewApp>(R.id.tonghua_shichang_text).setText(FormatTimeUtil.formatTimeMsToHmsmEn(timeTotal * 1000L))
            }
        })
    }

    /**
     * A screen restored from the float view continues from the saved duration; every other start
     * resets it to 0. Because it cancels first, the room-entered event restarts the count from 0
     * after the ringing phase.
     */
    internal fun startTimerCountTime(){
        cancelTimerCountTime()
        timeTotal = if (isFromFloatViewClick()) userInfo?.timeTotal ?: 0 else 0
        timerUtilCountTime?.startTimer(mContext, requestCountTimeDelayDuration, requestCountTimeDuration)
    }

    internal fun cancelTimerCountTime(){
        timerUtilCountTime?.cancelTime()
    }

    /**
     * Counts from 30 down to 0, showing 29s after the first tick. At 0 it hides the tip and ends
     * the call with ext msgType 7.
     */
    private fun initTimerCountTimeYue(){
        timerUtilCountTimeYue = TimerUtil(object : TimerUtil.TimerListener{
            override fun periodTime() {
                timeTotalYue--
                mView.findViewById<TextViewApp>(R.id.daojishi_text_yue).text = "${timeTotalYue}s"
                if (timeTotalYue <= 0){
                    cancelTimerCountTimeYue()
                    mContext.showToast("余额不足，自动挂断")
                    mView.findViewById<LinearLayout>(R.id.yue_buzu_tip_layout).visibility = View.GONE
                    requestJieshuTonghua()
                    requestSendAudioRequest(7, "[通话结束]")
                }
            }
        })
    }

    private fun startTimerCountTimeYue(){
        cancelTimerCountTimeYue()
        timeTotalYue = 30
        timerUtilCountTimeYue?.startTimer(mContext, requestCountTimeDelayDurationYue, requestCountTimeDurationYue)
    }

    internal fun cancelTimerCountTimeYue(){
        timerUtilCountTimeYue?.cancelTime()
    }

    /**
     * Room events posted by ChatCallInstance, dispatched by eventType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatCallInstance.ChatCallCloudEvent) {
        when (event.eventType) {

            1 -> {
                if (event.code != 0) {
                    mContext.showToast(event.msg)
                }
            }
            // 进入房间
            2 -> {
                // The result only selects the log message; the steps below run for any result.
                if (event.result > 0L) {
                    LogUtil.show("进入房间成功，耗时：${event.result}ms", "请求腾讯云")
                } else {
                    LogUtil.show("进入房间失败，result：${event.result}", "请求腾讯云")
                }
                isTonghuazhong = true

                // For a video call, this shrinks the local window to 108×168 dp, starts the remote
                // view for objectId, and swaps the avatar and name for the camera-switch control.
                if (isFromShipinTonghua()){
                    mView.findViewById<FrameLayout>(R.id.video_view_layout).viewSetLayoutParamsWh(AppUtil.dp2px(108f), AppUtil.dp2px(168f))
                    ChatCallInstance.setRemoteRenderParams(mContext, objectId.toString())
                    ChatCallInstance.startRemoteView(mContext, objectId.toString(), mView.findViewById(R.id.video_view_remote))
                    mView.findViewById<LinearLayout>(R.id.qiehuan_tip_layout).visibility = View.VISIBLE
                    mView.findViewById<CircleImageView>(R.id.header_icon_img).visibility = View.GONE
                    mView.findViewById<TextViewApp>(R.id.name_text).visibility = View.GONE
                }
                AudioVibratorUtils.stopVoice(mContext.applicationContext)
                mView.findViewById<TextViewApp>(R.id.hujiao_tip_text).visibility = View.GONE
                mView.findViewById<LinearLayout>(R.id.tonghuashichang_layout).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.tonghua_shichang_tip_text).visibility  =View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.tonghua_shichang_text).visibility  =View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.jingyin_tip_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.shouqi_tip_layout).visibility = View.VISIBLE
                mView.findViewById<LinearLayout>(R.id.yangshengqi_tip_layout).visibility = View.VISIBLE
                // All three in-call timers restart here. startTimerCountTime resets the duration
                // to 0 unless the screen was restored from the float view.
                startTimeUtilGongkai()
                startTimeUtilCall()
                startTimerCountTime()
            }
            // 退出房间
            3 -> {

                // Re-entry after event 8 rebuilds the room id with the same rule as
                // requestEnterRoom and skips the normal exit handling.
                if (isExitingLastRoom){
                    isExitingLastRoom = false
                    val roomId = if (objectId < getUserId(mContext)) "" + objectId + getUserId(mContext) else "" + getUserId(mContext) + objectId
                    ChatCallInstance.enterRoom(mContext, roomId, isFromYuyinTonghua())
                    return
                }

                AudioVibratorUtils.stopVoice(mContext.applicationContext)
                LogUtil.show("退出房间成功  event.reason:${event.reason}","请求腾讯云")
                // Exit reasons 1 and 2 restart the status poll; any other reason is only logged.
                if (event.reason == 1 || event.reason == 2) {
                    startTimeUtilFinish()
                }
            }
            // 切换角色
            4 -> {
                if (event.code != 0) {
                    if (LogUtil.DEBUG) {
                        mContext.showToast("切换角色失败")
                    }
                }
            }
            // 主播进入房间
            5 -> {
                LogUtil.show("主播进入房间 userId:${event.userId}","请求腾讯云")
            }
            // 主播退出房间
            6 -> {
                // Any departure of the remote user stops the ringing; the reason only picks the
                // log text.
                AudioVibratorUtils.stopVoice(mContext.applicationContext)
                if (event.reason == 1) {
                    LogUtil.show("主播超时退出房间 userId:${event.userId}","请求腾讯云")
                } else if (event.reason == 2) {
                    LogUtil.show("主播被踢出房间 userId:${event.userId}","请求腾讯云")
                } else if (event.reason == 3) {
                    LogUtil.show("主播下麦 userId:${event.userId}","请求腾讯云")
                } else {
                    LogUtil.show("主播主动退出房间 userId:${event.userId}","请求腾讯云")
                }
            }
            // 正在退出上一个房间，退出后重新进入
            8 -> {
                isExitingLastRoom = true
            }
            // 扬声器切换
            9 -> {
                LogUtil.show("扬声器切换，oldRoute：${event.oldRoute}    newRoute：${event.newRoute}","请求腾讯云")
            }
        }
    }

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    /**
     * End of a matched call. It sets the duration label to 通话结束 and hides the user's own panel,
     * the action row (so finishRoom returns false from then on) and the reveal controls. It
     * relabels the button as 继续语音匹配, then finishes through finishAct and opens MainActivity.
     */
    internal fun jieshuTongguoPipei(){
        mView.findViewById<TextViewApp>(R.id.tonghua_shichang_tip_text).text = "通话结束"
        mView.findViewById<LinearLayout>(R.id.pipei_tonghua_info_layout_right).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.action_layout).visibility = View.INVISIBLE
        mView.findViewById<TextViewApp>(R.id.confirm_text_tip_duifang).visibility = View.INVISIBLE
        mView.findViewById<TextViewApp>(R.id.gongkaishenfen_tip_text).visibility = View.INVISIBLE
        mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).visibility = View.INVISIBLE
        mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).text = "继续语音匹配"
        mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).setBackgroundResource(R.drawable.maincolor_big_bg_selector)
        mView.findViewById<TextViewApp>(R.id.confirm_text_gongkai).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()){
                    return
                }
                finishAct()
                YuyinShipSupeiActivity.newInstance(mContext)
            }
        })
        finishAct()
        MainActivity.newInstance(mContext)
    }

    /**
     * Keeps the screen awake, refreshes myToUserIsOpen on every resume after the first, and starts
     * the WebSocket service each time.
     */
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()){
            return
        }
        mView.findViewById<LinearLayout>(R.id.root_layout).keepScreenOn = true
        if (!isFirstResume){
            //刷新获取是否公开过
            requestShifouGongkaiguo()
        }
        isFirstResume = false
        startWebSocketService()
    }

    /**
     * During a live call that is not being hung up, every pause saves the state into userInfo and
     * hands it to FloatChatCallUtil, so the saved duration and countdown are current. Teardown
     * runs only when the activity is finishing.
     */
    override fun onPause() {
        super.onPause()
        if (!isInitRoot()){
            return
        }
        if (isTonghuazhong && !isDestroyAct){
            userInfo?.isFromMatch = isFromMatch
            userInfo?.isGongkaiLeft = isGongkaiLeft
            userInfo?.isGongkaiRight = isGongkaiRight
            userInfo?.entryType = entryType
            userInfo?.communicateTelephoneId = communicateTelephoneId
            userInfo?.timeTotal = timeTotal
            userInfo?.gongkaiShengyuTime = gongkaiShengyuTime
            FloatChatCallUtil.setCallPersonInfo(userInfo)
        }
        if (activity?.isFinishing == true){
            onDestroyFromOnPause()
        }
    }

    /**
     * Stores the server's myToUserIsOpen; other fields and errors are ignored.
     */
    private fun requestShifouGongkaiguo(){
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getShifouGongkaishenfen(objectId), mContext, this,
            object : HttpObserver<ChatInfoBean>(mContext){
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    t.data?.let {
                        myToUserIsOpen = it.myToUserIsOpen
                    }
                }

                override fun error(errorInfo: String?) {
                }

            })
    }

    /**
     * Resets paging to 1 on the first load, then refreshes the reveal status and runs the shared
     * success handling with no data.
     */
    private fun requestData(isFirst: Boolean = true) {
        if (isFirst){
            setPageNum(1)
        }
        requestShifouGongkaiguo()
        BaseRequestUtil.nextInfoCommon(mContext, this, null)
    }

    /**
     * Sends call signalling as a chat message. The outer msgType is always 5; the action code (2
     * to 7, or 60, in this file) goes inside content as ChatInfoExtBean JSON, together with
     * isFromMatch and communicateTelephoneId.
     */
    internal fun requestSendAudioRequest(msgType : Int, content: String) {

        val info = ChatInfoBean()
        info.msgType = 5
        info.sendUserId = getUserId(mContext)
        info.sendUserHeadIcon = mContext.getUrl()
        info.sendUserNickname = mContext.getName()
        val extBean = ChatInfoExtBean()
        extBean.isFromMatch = isFromMatch
        extBean.content = content
        extBean.msgType = msgType
        extBean.communicateTelephoneId = communicateTelephoneId
        info.content = AppUtil.toJsonCustom(extBean)
        // The send time is the device's current time, formatted as yyyy-MM-dd HH:mm:ss.
        info.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))

        val params = BaseRequestBody.DeleteChatInfo()
        params.receiveUserId = objectId.toString()
        params.msgType = info.msgType.toString()
        params.content = info.content
        // isOpenInfo is "1" only for the reveal message 60.
        params.isOpenInfo = if (msgType == 60)  "1" else "0"
        // isNotInsertion is "1" for 2, 3, 6 and 61. For 60 it is "0" only when myToUserIsOpen is
        // 0, and for any other code only in unmatched calls. Example: 7 in an unmatched call gives
        // "0", 7 in a matched call gives "1", and 60 with myToUserIsOpen 1 gives "1".
        params.isNotInsertion = if (msgType != 2
            && msgType != 3
            && msgType != 6
            && msgType != 61
            && (if (msgType == 60) myToUserIsOpen == 0 else isFromMatch == 0)
            ) "0" else "1"
        params.isMatching = if (isFromMatch != 0) "1" else "0"

        // The follow-up steps run only after the server accepts the message: an invite (2 or 3)
        // starts the unanswered countdown and an accept (6) enters the room.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(params), mContext, this,
            SendAudioRequestObserver(this, msgType, info, mContext))
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    internal fun requestEnterRoom(){
        if (!isEnterRoom){
            isEnterRoom = true
            // The room id joins both user ids as decimal strings with the smaller id first, so
            // both sides compute the same id: objectId 12 and own id 345 give "12345" on either
            // device.
            val roomId = if (objectId < getUserId(mContext)) "" + objectId + getUserId(mContext) else "" + getUserId(mContext) + objectId
            ChatCallInstance.enterRoom(mContext, roomId, isFromYuyinTonghua())
        }
    }

    /**
     * Only onDestroyFromOnPause calls this, and only after the call was ended through finishAct.
     */
    private fun requestExitRoom(){
        ChatCallInstance.exitRoom(mContext)
    }
}

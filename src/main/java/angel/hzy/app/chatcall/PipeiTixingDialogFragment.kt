/*
 * Shows a pop-up for an incoming call or match request. It shows the caller's avatar, name, age
 * and tags, plays audio through AudioVibratorUtils, and watches for the call ending. The call data
 * arrives as a sticky ChatInfoEvent, which newInstance posts before the fragment exists; the
 * sticky subscriber copies it into chatInfo, and onStart then clears every sticky event. initView
 * builds a timer that polls the call status once a second until onDestroy. A pushType 1 WebSocket
 * message whose extension msgType is 4 also ends the call. Either way the dialog closes, and if
 * the top activity is YuyinShipSupeiActivity, matching restarts. The close button reports a
 * refusal to the server; the confirm button only notifies the listener.
 */
package angel.hzy.app.chatcall

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import angel.hzy.app.R
import angel.hzy.app.faxian.YuyinShipSupeiActivity
import angel.hzy.app.main.MainTagLayout
import angel.hzy.app.websocket.WebSocketEvent

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.AutoCenterLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PipeiTixingDialogFragment : BaseDialogFragment() {

    private var showType = 0
    /**
     * Set from the arguments. initView uses it for outside-touch cancelling and for whether the
     * back key is swallowed.
     */
    private var isCancel = true
    /**
     * x and y are passed to setDialogHeight in onStart as the dialog's placement offsets.
     */
    private var x = 0
    private var y = 0

    /**
     * Only creates the timer; each period fires requestTonghuaIsJieshu. It must run before
     * startTimeUtilFinish, whose null-safe call does nothing while timerUtilTimeFinish is still
     * null.
     */
    private fun initTimeUtilFinish(){
        timerUtilTimeFinish = TimerUtil(object : TimerUtil.TimerListener {
            override fun periodTime() {
                requestTonghuaIsJieshu()
            }

        })
    }
    /**
     * A delay of 0 with a 1000 ms period means the first status poll runs at once and then every
     * second.
     */
    private var requestTimeDelayDurationFinish = 0L
    private val requestTimePeriodDurationFinish = 1000L
    private var timerUtilTimeFinish: TimerUtil? = null
    /**
     * Set only by the sticky ChatInfoEvent handler. While it is null, polling returns early, no
     * caller details are filled in, and the close button just dismisses.
     */
    private var chatInfo: ChatInfoBean? = null
    /**
     * Copied from the extension bean in initView. requestSendAudioRequest sends isNotInsertion "1"
     * when it is nonzero.
     */
    private var isFromMatch: Int = 0

    companion object {
        /**
         * The sticky post happens before the fragment is built, so the sticky subscription can
         * deliver it once the instance registers. A null chatInfo posts nothing. The default
         * isCancel of false makes the dialog ignore outside touches and the back key.
         */
        fun newInstance(chatInfo: ChatInfoBean?, x: Int = 0, y: Int = 0, showType: Int = 0, isCancel: Boolean = false): PipeiTixingDialogFragment {
            if (chatInfo != null) {
                val eventInfo = ChatInfoEvent()
                eventInfo.chatInfo = chatInfo
                EventBusUtil.postSticky(eventInfo)
            }
            val fragment =
                PipeiTixingDialogFragment()
            val bundle = Bundle()
            bundle.putInt("showType", showType)
            bundle.putInt("x", x)
            bundle.putInt("y", y)
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Carries the call data from newInstance to the fragment through EventBus.
     */
    class ChatInfoEvent{
        var chatInfo: ChatInfoBean? = null
    }

    /**
     * Being sticky, this receives the latest ChatInfoEvent even though it was posted before this
     * instance existed.
     */
    @Subscribe(sticky = true , threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatInfoEvent) {
        chatInfo = event.chatInfo
    }

    /**
     * Handles only pushType 1 from the same sender as chatInfo; if chatInfo is null the sender id
     * compared against is 0. An extension msgType of 4 is treated as the caller cancelling: a
     * toast is shown, audio stops, the dialog closes and matching restarts on
     * YuyinShipSupeiActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        val info = AppUtil.getWebSocketBean(event.message)?.data
        info?.apply {
            LogUtil.show(
                "WebSocketEvent ChatFragmentCustom  推送data.type:" + info.pushType + "   data.content:" + info.content + "   data.title:" + info.title,
                "WebSocketUtil"
            )
            if(info.pushType == 1){
                val currentSenderId = chatInfo?.sendUserId?: 0
                if(info.details.sendUserId != currentSenderId){
                    return
                }
                val body: ChatInfoBean = ChatInfoBean().apply {
                    id = info.details.id
                    msgType = info.details.msgType
                    sendUserId = info.details.sendUserId
                    sendUserHeadIcon = info.details.sendUserHeadIcon
                    sendUserNickname = info.details.sendUserNickname
                    content = info.details.content
                    sendTime = info.details.sendTime
                    // Parses the extension JSON out of content. If this yields null, the message
                    // is ignored by the check below.
                    chatInfoExtBean = AppUtil.getChatExtBean(content)
                }
                if(body.chatInfoExtBean != null){
                    if(body.chatInfoExtBean?.msgType == 4){
                        (mContext as Activity).showToast("取消通话")
                        AudioVibratorUtils.stopVoice(mContext.applicationContext)
                        dismiss()
                        val activity = AppManager.findTopActivity()
                        if(activity is YuyinShipSupeiActivity){
                            activity.isAutoStop = true
                            activity.retryPipei()
                        }
                    }
                }
            }
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout) as View
    }


    /**
     * Missing arguments fall back to Bundle defaults, so isCancel becomes false and showType, x
     * and y become 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
            showType = it.getInt("showType")
            x = it.getInt("x")
            y = it.getInt("y")
        }
    }

    /**
     * 给当前Fragment添加刷新数据
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Builds the root only when the view exists and the root has not been built yet, so a
        // repeated visibility change does not set up the views twice.
        if (isInitView()) {
            if (isVisibleToUser) {
                if(!isInitRoot()){
                    initRootLayout()
                    initData()
                }
            }
        }
    }

    /**
     * Polls the server status for the current call id; a missing or non-positive id skips the
     * request.
     */
    private fun requestTonghuaIsJieshu(){
        val communicateTelephoneId = chatInfo?.chatInfoExtBean?.communicateTelephoneId?: 0
        if(communicateTelephoneId <= 0){
            return
        }
        BaseRequestUtil.requestApiInt(
            BaseRequestUtil.httpApi.tonghuaStatus(communicateTelephoneId),
            mContext, this,
            object : HttpObserver<Int>(mContext) {
                override fun next(t: BaseResponse<Int>) {
                    // The response can arrive after the fragment is detached or its activity is
                    // finishing; returning here keeps dismiss from running on a dead fragment.
                    if (activity == null || !isAdded) return
                    if (activity != null && activity!!.isFinishing) return
                    // A status of 2 or 3 ends the call with the same steps as the WebSocket
                    // cancel. Any other value leaves the dialog up until the next poll.
                    if(t.data == 2 || t.data == 3){
                        AudioVibratorUtils.stopVoice(mContext.applicationContext)
                        dismiss()
                        val activity = AppManager.findTopActivity()
                        if(activity is YuyinShipSupeiActivity){
                            activity.isAutoStop = true
                            activity.retryPipei()
                        }
                    }
                }
                // Errors are ignored, so a failed poll is simply retried on the next period.
                override fun error(errorInfo: String) {

                }

            })
    }

    private fun startTimeUtilFinish() {
        // Cancelling first stops a second start from leaving two timers polling at once. mContext
        // must be an Activity for the cast below.
        cancelTimeUtilFinish()
        timerUtilTimeFinish?.startTimer(
            mContext as Activity,
            requestTimeDelayDurationFinish,
            requestTimePeriodDurationFinish
        )
    }

    private fun cancelTimeUtilFinish() {
        timerUtilTimeFinish?.cancelTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops polling once the fragment goes away; the timer otherwise keeps calling the server
        // every second.
        cancelTimeUtilFinish()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Builds the root view and runs initData, then returns the mView these prepared.
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        // With isCancel false, outside touches are ignored and the key listener swallows BACK by
        // returning true. Returning false lets the default handling run.
        dialog?.setCanceledOnTouchOutside(isCancel)
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(!isCancel){
                    return@OnKeyListener true
                }

            }
            false
        })
        // The timer is created and started here, so polling begins as soon as the view is set up.
        initTimeUtilFinish()
        startTimeUtilFinish()
        AudioVibratorUtils.playVoice(mContext.applicationContext, true, 3, false, true)
        chatInfo?.apply {
            isFromMatch = chatInfoExtBean.isFromMatch
            // A nonzero isFromMatch hides who the caller is. The avatar becomes a stock drawable
            // (tx_nv for sex 1 or 3, otherwise tx_nan), the name becomes the app name, and the age
            // and tag rows are hidden.
            if(isFromMatch != 0){
                mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(if(sendUserInfo.sex == 1){R.drawable.tx_nv}else if(sendUserInfo.sex == 3){R.drawable.tx_nv}else{R.drawable.tx_nan}, R.drawable.morentouxiang_update)
                mView.findViewById<TextViewApp>(R.id.name_text).text = mView.resources.getString(R.string.app_name)
                mView.findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.GONE
                mView.findViewById<TextViewApp>(R.id.sex_age_text).text = "${sendUserInfo.age}"
                mView.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = sendUserInfo.sex == 1 || sendUserInfo.sex == 3
                mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_center).visibility = View.GONE
            }else{
                mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(sendUserInfo.headIcon, R.drawable.morentouxiang_update)
                mView.findViewById<TextViewApp>(R.id.name_text).text = sendUserInfo.nickname
                mView.findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.VISIBLE
                mView.findViewById<TextViewApp>(R.id.sex_age_text).text = "${sendUserInfo.age}"
                mView.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = sendUserInfo.sex == 1 || sendUserInfo.sex == 3
                // Clears old tags first so that repeated setup does not duplicate them.
                mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_center).removeAllViews()
                val listTag: MutableList<String> = ArrayList()
                if(!sendUserInfo.label.isNullOrEmpty()){
                    // The label is comma-separated; "a,b" gives two tags, and "a,,b" would also
                    // add an empty one.
                    listTag.addAll(sendUserInfo.label.split(","))
                }
                listTag.forEach {
                    val itemInfo = MainTagLayout(mContext)
                    itemInfo.findViewById<TextViewApp>(R.id.text_item).text = it
                    itemInfo.findViewById<TextViewApp>(R.id.text_item).setBackgroundResource(R.drawable.corner_big_black_alpha85)
                    itemInfo.findViewById<TextViewApp>(R.id.text_item).setTextColor(mView.resources.getColor(R.color.white))
                    itemInfo.findViewById<FrameLayout>(R.id.delete_tip_text).visibility = View.GONE
                    mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_center).addView(itemInfo)
                }
                // The tag row is shown only if at least one tag view was added.
                mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_center).visibility = if (mView.findViewById<AutoCenterLineLayout>(R.id.auto_layout_center).childCount > 0) View.VISIBLE else View.GONE
            }
        }


        //自定义的弹窗关闭
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener {
            // isFastClick drops rapid repeat taps, so the refusal requests are not sent twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            AudioVibratorUtils.stopVoice(mContext.applicationContext)
            mOnDismissListener?.onDismissClick()
            if (chatInfo != null) {
                chatInfo?.apply {
                    // Both requests start without waiting for each other. The dialog is dismissed
                    // by the chat-send callbacks, not here.
                    requestChuliTonghua(chatInfoExtBean.communicateTelephoneId, 2)
                    requestSendAudioRequest(sendUserId, chatInfoExtBean.communicateTelephoneId, 5, "[拒绝通话]")
                }
            } else {
                dismiss()
            }
        }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            AudioVibratorUtils.stopVoice(mContext.applicationContext)
            // Accepting only notifies the listener and dismisses; no request is sent from this
            // dialog.
            mOnDismissListener?.onConfirmClick()
            dismiss()
        }

    }

    /**
     * status = 2 拒绝
     */
    internal fun requestChuliTonghua(communicateTelephoneId: Int, status: Int){
        // A non-positive call id sends nothing, so the matching activity is neither restarted nor
        // finished.
        if(communicateTelephoneId <= 0){
            return
        }
        val body = BaseRequestBody.DeleteChatInfo().apply {
            this.communicateTelephoneId = communicateTelephoneId.toString()
            this.status = status.toString()
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.chuliTonghuaStatus(body),
            mContext, this,
            object : HttpObserver<ChatInfoBean>(mContext, false) {
                // On success the top matching activity restarts matching with isAutoStop true. On
                // error it gets isAutoStop false and is finished instead.
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    val activity = AppManager.findTopActivity()
                    if(activity is YuyinShipSupeiActivity){
                        activity.isAutoStop = true
                        activity.retryPipei()
                    }
                }

                override fun error(errorInfo: String) {
                    val activity = AppManager.findTopActivity()
                    if(activity is YuyinShipSupeiActivity){
                        activity.isAutoStop = false
                        activity.finish()
                    }
                }

            }, false
        )
    }

    internal fun requestSendAudioRequest(objectId: Int, communicateTelephoneId: Int, msgType: Int, content: String){
        // The loading indicator is shown before the request. Both callbacks below pass the
        // response to the shared handlers and dismiss, so the dialog closes whether or not the
        // send succeeds.
        showDialogLoading(true)
        val body = ChatInfoBean().apply {
            // The outer message type is fixed at 5. The caller's msgType, content and call id go
            // inside the extension JSON stored in content.
            this.msgType = 5
            this.sendUserId = getUserId(mContext)
            this.sendUserHeadIcon = mContext.getUrl()
            this.sendUserNickname = mContext.getName()
            this.content = AppUtil.toJsonCustom(ChatInfoExtBean().apply {
                this.content = content
                this.msgType = msgType
                this.communicateTelephoneId = communicateTelephoneId
            })
            // sendTime uses the local clock formatted as "yyyy-MM-dd HH:mm:ss".
            this.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))!!
        }
        val info = BaseRequestBody.DeleteChatInfo().apply {
            this.receiveUserId = objectId.toString()
            this.msgType = body.msgType.toString()
            this.content = body.content
            this.isNotInsertion = if(isFromMatch != 0)"1" else "0"
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.sendChatContent(info),
            mContext, this,
            object : HttpObserver<ChatInfoBean>(mContext) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@PipeiTixingDialogFragment, null, 1)
                    dismiss()
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@PipeiTixingDialogFragment, errorInfo, null, 1)
                    dismiss()
                }

            }
        )
    }

    override fun onStart() {
        super.onStart()
        // Clears every sticky event on the bus, not only ChatInfoEvent. This keeps a later dialog
        // from receiving stale call data.
        EventBusUtil.removeAllSticky()
        // measure(0,0) passes UNSPECIFIED specs, so measuredHeight is the root's natural height,
        // which then sizes the dialog at the top centre, shifted by x and y.
        mView.findViewById<FrameLayout>(R.id.root_layout).measure(0,0)
        setDialogHeight(mView.findViewById<FrameLayout>(R.id.root_layout).measuredHeight, Gravity.TOP or Gravity.CENTER_HORIZONTAL, -1, android.R.style.Animation_Dialog, x , y, false)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            //没有初始化无法刷新
        }
    }

    private fun initData() {

    }


    override fun getLayoutId(): Int {
        // This layout must contain root_layout, close_img, confirm_text and the caller views used
        // in initView.
        return R.layout.custom_chat_fragment_dialog_pipei_tixing
    }

    override fun retry() {
        super.retry()
    }




}

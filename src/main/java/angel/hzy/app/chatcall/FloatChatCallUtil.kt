/*
 * Keeps one floating call window over the current activity for an ongoing voice or video call and
 * drives its one-second tick and server requests. startFloatView creates the timer on first use,
 * removes any earlier window, restarts the count from the person's timeTotal, adds a
 * FloatCallViewLayout through WindowManager and fills it with updateView. Each tick raises the
 * seconds, refreshes the time text, polls the call status and, for matched calls, counts down
 * gongkaiShengyuTime until the side with the smaller user id sends the closing requests. A status
 * of 2 or 3, or a successful send in requestSendAudioRequest, clears callPersonInfo (which cancels
 * the timer), tears the window down through stopFloatView and exits the room. The touch listener
 * drags the window, and a tap opens ChatCallInfoActivity.
 */
package angel.hzy.app.chatcall

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import hzy.app.networklibrary.util.image.setCircleImageUrl

import java.lang.ref.WeakReference

object FloatChatCallUtil {
    /**
     * Seeded from userInfo.timeTotal in startTimerCountTime and written back to it on every tick,
     * so a new window continues the count where the previous one stopped.
     */
    private var timeTotal = 0//聊天通话 秒为单位

    /**
     * Posts a chat message through sendChatContent. The caller's msgType and content go only into
     * a ChatInfoExtBean that is serialized to JSON, and the outer bean carries type 5. On success
     * it stops the video views, clears the person, closes the window and exits the room. Errors
     * are ignored.
     */
    fun requestSendAudioRequest(msgType: Int ,content:String?){
        weakReferenceAct?.get()?.apply {
            // apply is inline, so this return leaves requestSendAudioRequest itself when there is
            // no person or the telephone id is not positive.
            if (userInfo == null ||userInfo!!.communicateTelephoneId<=0)return
            val communicateTelephoneId:Int=userInfo!!.communicateTelephoneId
            val isFromMatch:Int=userInfo!!.isFromMatch
            // Captured here because inside ChatInfoBean().apply, this refers to the bean and not
            // to the activity.
            val context: Context = this
            val requestBean = ChatInfoBean().apply {
                this.msgType = 5 //表示语音
                sendUserId = getUserId(context)
                sendUserHeadIcon = getUrl(context)
                sendUserNickname = getName(context)
            }
            // Inside this initializer, the unqualified content is still the String parameter,
            // because the new local is not yet in scope and a parameter takes precedence over the
            // receiver's property.
            val content = ChatInfoExtBean().apply {
                this.isFromMatch=isFromMatch
                this.content = content
                this.msgType = msgType
                this.communicateTelephoneId=communicateTelephoneId
            }
            requestBean.content = AppUtil.toJsonCustom(content)

            // The send time is the current clock formatted as yyyy-MM-dd HH:mm:ss.
            requestBean.sendTime = (System.currentTimeMillis()).toCustomFormat(
                "yyyy-MM-dd HH:mm:ss".getSimpleDateFormat()
            )

            val insertChatInfo = BaseRequestBody.DeleteChatInfo().apply {
                receiveUserId = userInfo!!.userId.toString()
                this.msgType = requestBean.msgType.toString()
                this.content = requestBean.content
                isOpenInfo = if (msgType == 60) "1" else "0"
                // For example, msgType 60 gives "0" whatever the match flag is, msgType 7 with
                // isFromMatch 1 gives "1", and msgType 7 with isFromMatch 0 gives "0".
                isNotInsertion = if (msgType == 60||isFromMatch==0) "0" else "1"
            }
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().sendChatContent(insertChatInfo),this@apply,this@apply,object :HttpObserver<ChatInfoBean>(this@apply){
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    if(isFromShipinTonghua()){
                        ChatCallInstance.stopLocalPreview(this@apply)//停止预览
                        ChatCallInstance.stopAllRemoteView(this@apply)
                    }
                    // Assigning null runs the property setter, which cancels the timer before the
                    // window is removed.
                    callPersonInfo=null
                    stopFloatView()
                    ChatCallInstance.exitRoom(this@apply)//退出房间
                }

                override fun error(errorInfo: String?) {
                }

            })
        }
    }

    /**
     * Reset to false by startFloatView and set by the first full render in updateView. While it is
     * false, a timer tick performs a full render instead of only rewriting the time text.
     */
    private var isInvokeShow = false
    /**
     * Weak references let the singleton refer to the activity and view without holding them.
     * stopFloatView clears both.
     */
    private var weakReferenceAct: WeakReference<BaseActivity>? = null
    private var weakReferenceFloatView: WeakReference<FloatCallViewLayout>? = null
    private var windowManager: WindowManager? = null
    private var params: WindowManager.LayoutParams? = null
    /**
     * The other party of the call. The timer changes its timeTotal and gongkaiShengyuTime in
     * place.
     */
    private var userInfo:PersonInfoBean?=null
    /**
     * The JvmName annotations rename the generated accessors so they do not clash on the JVM with
     * the explicit getCallPersonInfo and setCallPersonInfo below. Setting null cancels the timer,
     * while setting a person does not start it.
     */
    var callPersonInfo:PersonInfoBean?
        @JvmName("callPersonInfoValue") get() {
            return userInfo
        }
        @JvmName("callPersonInfoSet") set(value) {
            userInfo=value
            if (value==null){
                cancelTimerCountTime()
            }
        }
    fun getCallPersonInfo() = callPersonInfo
    fun setCallPersonInfo(info: PersonInfoBean?) { callPersonInfo = info }
    private var timerUtilCountTime: TimerUtil?=null
    /**
     * Holds the communicateTelephoneId for which the closing requests were last sent. Once the
     * countdown reaches zero it stays there, and this value keeps the requests to one send per
     * telephone id.
     */
    private var jieshuRequestedTelephoneId = 0
    private fun initTimerCountTime(){
        timerUtilCountTime= TimerUtil(object :TimerUtil.TimerListener{
            override fun periodTime() {
                timeTotal++
                userInfo?.timeTotal=timeTotal
                updateView(true)
                // The tick calls startLocalAudio and requestTonghuaIsJieshu every period, so the
                // status poll runs once per tick.
                ChatCallInstance.startLocalAudio()
                requestTonghuaIsJieshu()
                // The countdown runs only for matched calls where isGongkaiLeft or isGongkaiRight
                // is still false. For example, a value of 3 goes to 2, 1 and 0 over three ticks
                // and then stays clamped at 0.
                if (userInfo != null&&userInfo!!.isFromMatch!=0&&(!userInfo!!.isGongkaiLeft||!userInfo!!.isGongkaiRight))
                {
                    userInfo!!.gongkaiShengyuTime=userInfo!!.gongkaiShengyuTime-1
                    if (userInfo!!.gongkaiShengyuTime<=0){
                        userInfo!!.gongkaiShengyuTime=0

                        // Only the side whose own id is smaller than the peer's userId sends. For
                        // example, own id 10 with peer 25 sends, and the peer compares 25 < 10,
                        // which is false.
                        if (getUserId(App.instance())<userInfo!!.userId&&jieshuRequestedTelephoneId!=userInfo!!.communicateTelephoneId){
                            jieshuRequestedTelephoneId=userInfo!!.communicateTelephoneId
                            requestJieshuTonghua()
                            requestSendAudioRequest(7,"[通话结束]")
                        }
                    }
                }
            }
        })
    }


    /**
     * Set by the touch listener and becomes true once the pointer has moved beyond the touch slop
     * since ACTION_DOWN. A tap is handled only while it is false.
     */
    private var isMove = false//是否移动
    /**
     * floatX and floatY hold the last window offset in pixels (initially 16dp). They are kept
     * across windows, so a new window opens where the previous one was dragged.
     */
    private var floatX = AppUtil.dp2px(16f)
    private var floatY = AppUtil.dp2px(16f)

    /**
     * 是否为视频通话
     */
    private var isShipinTonghua = false

    /**
     * These are the period in ms and the start delay passed to TimerUtil.startTimer.
     */
    private var requestCountTimeDuration=1000L
    private val requestCountTimeDelayDuration=0L
    /**
     * Cancels any running period first, so one window never has two ticking counts.
     */
    private fun startTimerCountTime(activity: Activity) {
        cancelTimerCountTime()
        if (userInfo!= null) {
            timeTotal =  userInfo!!.timeTotal
        } else{
            timeTotal =0
        }
        timerUtilCountTime?.startTimer(activity,requestCountTimeDelayDuration,requestCountTimeDuration)

    }
    private fun cancelTimerCountTime() {
        timerUtilCountTime?.cancelTime()
    }

    /**
     * 显示通话悬浮窗
     * @param activity BaseActivity
     */
    fun startFloatView(activity: BaseActivity) {
        // Without a person the window is not shown at all.
        if (callPersonInfo==null)return
        try {
            if (activity.contextIsActAndNoFinish()) {
                if (timerUtilCountTime==null){
                    initTimerCountTime()
                }
                isInvokeShow = false
                LogUtil.show("activity:$activity  weakReferenceAct:$weakReferenceAct " +
                        "  weakReferenceAct?.get():${weakReferenceAct?.get()}" +
                        "    activity == weakReferenceAct.get()  ${activity == weakReferenceAct?.get()}",
                    "floatUtil")
                // This must run before windowManager, params and weakReferenceAct are assigned
                // below, because stopFloatView cancels the timer and nulls those fields.
                stopFloatView()
                startTimerCountTime(activity)
                //获取WindowManager

                windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                //设置LayoutParam
                initWindowParams()
                // Stored only after stopFloatView, which would otherwise clear the reference.
                weakReferenceAct = WeakReference(activity)
                //创建悬浮球控件
                weakReferenceFloatView =
                    WeakReference(FloatCallViewLayout(activity))
                weakReferenceFloatView?.get()?.let { floatView ->
                    floatView.setOnTouchListener(FloatingOnTouchListener())
                    windowManager?.addView(floatView, params)
                }
                // The default isFromTime=false forces a full render of the new window.
                updateView()
            }

        } catch (e: Exception) {
            // Failures from the window manager or view creation are only printed, which can leave
            // the timer running without a window.
            e.printStackTrace()
        }
    }

    /**
     * 是否是视频通话
     * @param isShipinTonghua Boolean
     */
    fun setIsShipinTonghua(isShipinTonghua: Boolean) {
        FloatChatCallUtil.isShipinTonghua = isShipinTonghua
    }

    /**
     * The flag comes from setIsShipinTonghua. It selects the video layout and preview handling
     * over the voice layout.
     */
    fun isFromShipinTonghua(): Boolean {
        LogUtil.show("isShipinTonghua:$isShipinTonghua","isShipinTonghua")
        return isShipinTonghua
    }
    /**
     * 刷新悬浮窗的显示内容
     */
    fun updateView(isFromTime:Boolean = false) {
        try {
            var floatView = weakReferenceFloatView?.get()
            val activity=weakReferenceAct?.get()
            if (floatView != null&&activity!=null&&activity.contextIsActAndNoFinish()) {
                if (userInfo!=null){
                    if(AppManager.isActivityRunning(activity, ChatCallInfoActivity::class.java.name)){
                        floatView.visibility=View.GONE
                    }else{
                        floatView.visibility=View.VISIBLE
                        if (isFromTime&&isInvokeShow){//更新时间
                            // The seconds are converted to milliseconds for the formatter. For
                            // example, timeTotal 65 is passed as 65000.
                            floatView.nameTextViewVod.text = FormatTimeUtil.formatTimeMsToHmsmEn((timeTotal * 1000L)).toString()
                            floatView.nameTextView.text = FormatTimeUtil.formatTimeMsToHmsmEn((timeTotal * 1000L)).toString()
                        }else{
                            isInvokeShow=true
                            if (isFromShipinTonghua()){
                                floatView.floatViewLayoutVod.visibility = View.VISIBLE
                                floatView.floatViewLayoutYuyin.visibility = View.GONE

                                // Stops any previews first, so rendering starts fresh inside the
                                // floating views.
                                ChatCallInstance.stopLocalPreview(activity)//停止预览
                                ChatCallInstance.stopAllRemoteView(activity)
                                ChatCallInstance.startLocalPreview(activity,floatView.floatVideoViewVodLocal)
                                ChatCallInstance.setRemoteRenderParams(activity,userInfo!!.userId.toString())
                                ChatCallInstance.startRemoteView(activity,userInfo!!.userId.toString(),floatView.floatVideoViewVod)

                            }else{
                                floatView.floatViewLayoutVod.visibility = View.GONE
                                floatView.floatViewLayoutYuyin.visibility = View.VISIBLE
                                if (userInfo!!.isGongkaiLeft){
                                    floatView.floatImageView.setCircleImageUrl(userInfo!!.headIcon,R.drawable.morentouxiang_update)
                                }else{
                                    // Sex 1 and 3 both map to tx_nv, and any other value maps to
                                    // tx_nan.
                                    floatView.floatImageView.setCircleImageUrl( if (userInfo!!.sex==1)
                                    {R.drawable.tx_nv} else if(userInfo!!.sex==3){ R.drawable.tx_nv }else{R.drawable.tx_nan})
                                }

                            }
                        }
                    }
                }else{
                    floatView.visibility=View.GONE
                }
                // Runs even when the view is hidden, so the layout always reflects the current
                // params.
                windowManager?.updateViewLayout(floatView, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 销毁悬浮窗
     */
    fun stopFloatView() {
        // The timer is cancelled even when there is no window to remove.
        cancelTimerCountTime()
        val floatView = weakReferenceFloatView?.get()
        // Removal needs both the window manager and a live view. The fields are reset even if
        // removeView throws.
        val isAllowRemove = (windowManager != null) && (floatView != null)
        LogUtil.show(
            "isAllowRemove:$isAllowRemove" +
                    "  windowManager != null:${windowManager != null} " +
                    "  floatView != null:${floatView != null}",
            "floatUtil"
        )
        // When either the manager or the view is missing, no field is reset and the references
        // stay as they are.
        if (isAllowRemove) {
            try {
                windowManager?.removeView(floatView)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                windowManager = null
                params = null
                weakReferenceFloatView?.clear()
                weakReferenceFloatView = null
                weakReferenceAct?.clear()
                weakReferenceAct = null
            }

        }
    }

    /**
     * 设置窗口
     */
    private fun initWindowParams() {
        params = WindowManager.LayoutParams().apply {
            // The window never takes key focus, and touches outside its bounds go to the windows
            // behind it.
            flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            format = PixelFormat.TRANSLUCENT
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // With RIGHT gravity, x is measured from the right edge of the screen, which is why
            // dragging subtracts the horizontal delta.
            gravity = Gravity.RIGHT or Gravity.TOP
            x = floatX
            y = floatY
        }
    }

    /**
     * Records the raw screen position at the last event, so each ACTION_MOVE moves the window by
     * the delta since the previous event.
     */
    private class FloatingOnTouchListener : View.OnTouchListener {
        private var x = 0f
        private var y = 0f
        private var downX = 0f
        private var downY = 0f
        private var mClickRect: Rect? = null

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isMove = false
                    x = event.rawX
                    y = event.rawY
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    val nowX = event.rawX
                    val nowY = event.rawY
                    val movedX = nowX - x
                    val movedY = nowY - y

                    //判断是否是移动
                    LogUtil.show("movedX：$movedX  movedY：$movedY", "float")
                    if (!isMove) {
                        isMove =
                            Math.abs(nowX - downX) > ViewConfiguration.getTouchSlop() || Math.abs(
                                nowY - downY
                            ) > ViewConfiguration.getTouchSlop()
                    }

                    x = nowX
                    y = nowY
                    if (windowManager != null && params != null) {
                        //移动悬浮窗口
                        floatX = params!!.x - movedX.toInt()
                        floatY = params!!.y + movedY.toInt()

                        params?.x = floatX
                        params?.y = floatY
                        windowManager?.updateViewLayout(view, params)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // A tap without movement opens ChatCallInfoActivity with the person's fields
                    // and the last argument 1, provided the activity is still alive.
                    if (!isMove) {
                        val activity=weakReferenceAct?.get()
                        if (activity != null&&activity.contextIsActAndNoFinish()) {
                            if (view is FloatCallViewLayout){
                                userInfo?.apply {
                                    ChatCallInfoActivity.newInstance(activity,userId,userInfo,entryType,communicateTelephoneId,isFromMatch,1)
                                }
                            }
                        }
                    }
                }
                else -> {
                    return false
                }
            }
            // Every branch returns false, so the touch is never reported as consumed.
            return false
        }

        //判断屏幕坐标是否落在view范围内
        private fun isClickView(view: View, rawX: Int, rawY: Int): Boolean {
            if (mClickRect == null) {
                mClickRect = Rect()
            }
            view.getDrawingRect(mClickRect)
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            mClickRect!!.left = location[0]
            mClickRect!!.top = location[1]
            mClickRect!!.right = location[0] + mClickRect!!.right
            mClickRect!!.bottom = location[1] + mClickRect!!.bottom
            return mClickRect!!.contains(rawX, rawY)
        }
    }

    /**
     * Posts jieshuTonghua with the telephone id as a string. Both callbacks are empty, so nothing
     * changes locally, and the tick counts on the status poll to close the window.
     */
    fun requestJieshuTonghua(){//结束通话
        weakReferenceAct?.get()?.apply {
          if (userInfo == null ||userInfo!!.communicateTelephoneId<=0)return
            val communicateTelephoneId:Int=userInfo!!.communicateTelephoneId
            val requestChatInfoBean = BaseRequestBody.DeleteChatInfo().apply {
                this.communicateTelephoneId = communicateTelephoneId.toString()
            }
            // The extra false arguments are passed both to the observer and to requestApiEntity,
            // unlike the default observer used by the other two requests.
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jieshuTonghua(requestChatInfoBean),this@apply, this@apply , object : HttpObserver<ChatInfoBean>(this@apply,false) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                }
                override fun error(errorInfo: String?) {
                }
            }, false)

        }
    }

    /**
     * Polls tonghuaStatus for the current telephone id. A status of 2 or 3 runs the same teardown
     * as a successful send, and other values change nothing.
     */
    fun requestTonghuaIsJieshu(){
        weakReferenceAct?.get()?.apply {
            if (userInfo == null ||userInfo!!.communicateTelephoneId<=0)return
            BaseRequestUtil.requestApiInt(BaseRequestUtil.getHttpApi().tonghuaStatus(userInfo!!.communicateTelephoneId),this@apply,this@apply,object :HttpObserver<Int>(this@apply){
                override fun next(t: BaseResponse<Int>) {
                    // The response can arrive after the activity has started finishing, and in
                    // that case nothing is torn down here.
                    if (this@apply.isFinishing)return
                    val status=t.data
                    if (status == 2||status == 3){
                        if(isFromShipinTonghua()){
                            ChatCallInstance.stopLocalPreview(this@apply)//停止预览
                            ChatCallInstance.stopAllRemoteView(this@apply)
                        }
                        callPersonInfo=null
                        stopFloatView()
                        ChatCallInstance.exitRoom(this@apply)//退出房间
                    }
                }

                override fun error(errorInfo: String?) {
                }

            })
        }
    }
}

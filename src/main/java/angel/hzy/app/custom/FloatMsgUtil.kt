/*
 * Shows an in-app banner for a new chat message as a window added through the WindowManager of the
 * foreground activity, and opens the matching chat when the banner is tapped. startFloatView
 * creates or reuses the banner window and then calls updateView, which fills in the text and
 * avatar from the shared chatInfo and slides the banner in. A TimerUtil counts ticks and calls
 * hideViewLayout after several, which slides the banner up and sets it to GONE. The isAnimRunning
 * and isMove flags are shared between these methods and the touch listener. The activity and view
 * are held only through weak references.
 */
package angel.hzy.app.custom

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.LinearInterpolator

import angel.hzy.app.R

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import hzy.app.networklibrary.util.image.setImageURLRound

import java.lang.ref.WeakReference

/**
 * 新消息浮窗
 */
object FloatMsgUtil {
    private var weakReferenceAct: WeakReference<BaseActivity>? = null
    private var weakReferenceFloatView: WeakReference<FloatMsgViewLayout>? = null
    var chatInfo: ChatInfoBean? = null
        /**
         * The setter is renamed on the JVM because its default name, setChatInfo, would clash with
         * the explicit setChatInfo function below.
         */
        @JvmName("chatInfoSet") set

    fun setChatInfo(chatInfo: ChatInfoBean?) {
        this.chatInfo = chatInfo
    }
    private var windowManager: WindowManager? = null
    private var params: WindowManager.LayoutParams? = null

    private var isAnimRunning = false//是否在执行动画
    private var hideAnimator: ViewAnimator? = null


    /**
     * Slide distance for the show and hide animations, so the banner moves by its full layout
     * height.
     */
    private val mHeight: Int = AppUtil.dp2px(80f)//布局高度
    private var isMove = false//是否移动 移动不触发点击事件

    private var floatX = 0 // 浮动窗口x的位置
    private var floatY = 0 // 浮动窗口Y的位置


    /**
     * 三个时间参数
     */
    private val requestTimeDelayDuration = 0L//延时多久执行
    private var requestTimePeriodDuration = 1000L//每隔多久执行
    private var totalTime = 0//总时长

    private var timerUtilTime: TimerUtil? = null


    /**
     * 初始化定时器工具
     */

    private fun initTimeUtil() {
        if (timerUtilTime == null) {
            timerUtilTime = TimerUtil(object : TimerUtil.TimerListener {
                // Each tick adds one to totalTime. With the 1000 period passed to startTimer, the
                // banner starts hiding on the sixth tick, when totalTime reaches 6.
                override fun periodTime() {
                    /**
                     * 定时器监听
                     */
                    totalTime++
                    if (totalTime > 5) {
                        hideViewLayout()
                    }

                }
            })
        }
    }

    /**
     * 运行定时器
     */
    private fun startTimeUtil(mContext: BaseActivity) {
        // Cancelling first and zeroing the count lets each new message restart the countdown
        // instead of stacking timers.
        cancelTimeUtil()
        totalTime = 0
        timerUtilTime?.startTimer(mContext, requestTimeDelayDuration, requestTimePeriodDuration)
    }

    /**
     * 取消定时器
     */
    private fun cancelTimeUtil() {
        timerUtilTime?.cancelTime()
    }

    //---------------------------------------------------------------------------------------

    fun startFloatView(activity: BaseActivity) {
        // Creates the timer only on the first call and reuses it after that.
        initTimeUtil()
        try {
            if (contextIsActAndNoFinish(activity)) {
                LogUtil.show("activity:$activity  weakReferenceAct:${weakReferenceAct} " +
                        "  weakReferenceAct?.get():${weakReferenceAct?.get()}" +
                        "    activity == weakReferenceAct.get()  ${activity == weakReferenceAct?.get()}", "floatUtil")
                val currentActName = activity::class.java.name
                // When this activity is not in the foreground, no new window is added, and only a
                // banner that already exists is refreshed.
                if (!AppManager.isForeground(activity, currentActName)) {
                    updateView()
                    return
                }
                // The banner belongs to one activity's window, so a call from a different live
                // activity removes the old window before a new one is built.
                if (weakReferenceAct?.get() != null && activity != weakReferenceAct?.get()) {
                    stopFloatView()
                }
                // The window is rebuilt only when no banner view is held. After stopFloatView, or
                // once the view has been collected, the weak reference is empty and a new view is
                // added.
                if (weakReferenceFloatView?.get() == null) {
                    windowManager =
                            activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    initWindowParams()
                    weakReferenceAct = WeakReference(activity)
                    weakReferenceFloatView = WeakReference(FloatMsgViewLayout(activity))
                    /**
                     * 设置floatView的touchListener
                     */
                    weakReferenceFloatView?.get()?.setOnTouchListener(FloatingOnTouchListener())
                    weakReferenceFloatView?.get()?.let { weakReferenceFloatView ->
                        windowManager?.addView(weakReferenceFloatView, params)
                    }
                }
                updateView()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateView() {
        try {
            val weakReferenceFloatViewThis = weakReferenceFloatView?.get()
            val weakReferenceActThis = weakReferenceAct?.get()
            // Works only while both weak references still resolve and the activity is not
            // finishing. Otherwise nothing is drawn or relaid out.
            if ((weakReferenceFloatViewThis!=null)&&(weakReferenceActThis!=null)&&(contextIsActAndNoFinish(weakReferenceActThis))) {

                // The labelled run block lets the open-conversation checks return early and still
                // reach updateViewLayout below.
                run {
                    if (chatInfo != null) {

                        // No banner appears for a message in the one-to-one chat the user is
                        // already viewing. Here sendUserId is matched against the open
                        // conversation id.
                        if (AppManager.isForeground(weakReferenceActThis, ChatActivityCustom::class.java.name)) {
                            if (chatInfo!!.sendUserId.toString() == ChatActivityCustom.conversationId) {
                                weakReferenceFloatViewThis.floatLayout.visibility = View.GONE
                                cancelTimeUtil()
                                return@run
                            }
                        }
                        // Same check for the group chat screen, matching familyId against its open
                        // conversation id.
                        if (AppManager.isForeground(weakReferenceActThis, ChatGroupActivityCustom::class.java.name)) {
                            if (chatInfo!!.familyId.toString() == ChatGroupActivityCustom.conversationId) {
                                weakReferenceFloatViewThis.floatLayout.visibility = View.GONE
                                cancelTimeUtil()
                                return@run
                            }
                        }
                        // True only when the banner is already showing and not in the middle of
                        // hiding. In that case it is left in place without replaying the slide-in.
                        val floatLayoutIsVisibility =
                                (View.VISIBLE == weakReferenceFloatViewThis.floatLayout.visibility) && !isAnimRunning
                        // The flag is cleared before cancelling, so if onStop fires for the
                        // cancelled hide, it does not set the banner back to GONE.
                        if (isAnimRunning) {
                            isAnimRunning = false
                            hideAnimator?.cancel()
                        }

                        weakReferenceFloatViewThis.floatLayout.visibility = View.VISIBLE
                        if (!floatLayoutIsVisibility) {
                            LogUtil.show("mHeight:$mHeight", "FloatMsgUtil")
                            // Slides the banner down from mHeight pixels above its resting
                            // position, over 100 ms.
                            ViewAnimator.animate(weakReferenceFloatViewThis.floatLayout)
                                    .translationY(-mHeight.toFloat(),0F)
                                    .interpolator(LinearInterpolator())
                                    .duration(100)
                                    .start()

                        }
                        // Every message shown restarts the auto-hide countdown.
                        startTimeUtil(weakReferenceActThis)

                        // For msgType 5, the extension bean is parsed from content before the
                        // label is chosen.
                        if (chatInfo!!.msgType == 5) {
                            chatInfo!!.chatInfoExtBean = AppUtil.getChatExtBean(chatInfo!!.content)
                        }

                        // Picks the text line in a fixed order. msgType 2, 3 and 4 give fixed
                        // labels. Otherwise the extension bean is checked for gift, address, red
                        // packet and transfer info in that order, and an ext msgType of 9 or 10
                        // gives the same claim label. After that comes non-empty extension
                        // content, and last the raw content or an empty string.
                        weakReferenceFloatViewThis.floatContentText.text = (if (chatInfo!!.msgType == 2) "[图片消息]" else
                            if (chatInfo!!.msgType == 3) "[视频消息]" else {
                                if (chatInfo!!.msgType == 4) "[语音消息]" else {
                                    if (chatInfo!!.chatInfoExtBean != null) {
                                        val extBean = chatInfo!!.chatInfoExtBean
                                        if (extBean!!.giftInfo != null) "[礼物消息]" else {
                                            if (extBean!!.addressInfo != null) "[位置消息]" else {
                                                if (extBean!!.redPacketInfo != null) {
                                                    if (extBean!!.msgType == 9)
                                                        "[领取红包]"
                                                    else if (extBean!!.msgType == 10)
                                                        "[领取红包]"
                                                    else
                                                        "[红包消息]"
                                                } else {
                                                    if (extBean!!.transferInfo != null) "[转账消息]" else {
                                                        if (extBean!!.msgType == 9) {
                                                            "[领取红包]"
                                                        } else if (extBean!!.msgType == 10) {
                                                            "[领取红包]"
                                                        } else {
                                                            if (extBean!!.content != null && extBean.content?.isNotEmpty() == true) {
                                                                extBean.content
                                                            } else {
                                                                chatInfo!!.content ?: ""
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else chatInfo!!.content ?: ""
                                }
                            })
                        // The sender's own name and avatar are used when isFamily or familyId is
                        // 0. Otherwise the family's name and avatar are used, the same rule the
                        // tap handler uses to pick the chat screen.
                        weakReferenceFloatViewThis.floatNameText.text = if (chatInfo!!.isFamily == 0 || chatInfo!!.familyId == 0)
                            chatInfo!!.sendUserNickname else chatInfo!!.familyName
                        setImageURLRound(weakReferenceFloatViewThis.floatImageView, if (chatInfo!!.isFamily == 0 || chatInfo!!.familyId == 0)
                            chatInfo!!.sendUserHeadIcon else chatInfo!!.familyHeadIcon, AppUtil.dp2px(8f), true,
                                0, 0, R.drawable.morentouxiang_update)

                    } else {
                        // With no message to show, the banner is hidden and its countdown is
                        // stopped.
                        weakReferenceFloatViewThis.floatLayout.visibility = View.GONE
                        cancelTimeUtil()
                    }
                }

                // Runs on every path through the run block, re-applying params to the window.
                windowManager?.updateViewLayout(weakReferenceFloatViewThis, params)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止运行floatView(WindowManager)
     */
    fun stopFloatView() {
        cancelTimeUtil()
        val floatViewThis = weakReferenceFloatView?.get()
        // The fields are reset even if removeView throws.
        val isAllowRemove = windowManager != null && floatViewThis != null
        LogUtil.show("isAllowRemove:${isAllowRemove}  windowManager != null:${windowManager != null} " +
                "  floatView != null:${floatViewThis != null}", "floatUtil")
        if (isAllowRemove) {
            try {
                windowManager?.removeView(floatViewThis!!)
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
     * 初始化窗体参数
     */
    private fun initWindowParams() {
        params = WindowManager.LayoutParams()
        // FLAG_NOT_FOCUSABLE leaves key input with the activity, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the banner reach the windows behind it.
        params!!.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        params!!.format = PixelFormat.TRANSLUCENT
        // Full width and wrap-content height, so the window covers only the banner's strip.
        params!!.width = WindowManager.LayoutParams.MATCH_PARENT
        params!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With TOP or LEFT gravity, x and y are offsets from the top-left corner and come from
        // floatX and floatY, which start at 0.
        params!!.gravity = Gravity.TOP or Gravity.LEFT
        params!!.x = floatX
        params!!.y = floatY
    }


    /**
     * 隐藏内容布局
     */
    internal fun hideViewLayout() {
        val weakReferenceFloatViewThis = weakReferenceFloatView?.get()
        // Hiding only starts from a visible banner, so repeated timer ticks or swipes do not
        // restart the animation while it is already GONE.
        if ((weakReferenceFloatViewThis != null) && (View.VISIBLE == weakReferenceFloatViewThis.floatLayout.visibility)) {
            cancelTimeUtil()
            isAnimRunning = true
            // Kept so updateView can cancel the hide when a new message arrives mid-animation.
            hideAnimator = ViewAnimator.animate(weakReferenceFloatViewThis.floatLayout)
                    .translationY(0F, -mHeight.toFloat())
                    .interpolator(LinearInterpolator())
                    .duration(200)
                    .onStop(object : AnimationListener.Stop {
                        override fun onStop() {
                            //  动画结束
                            if (isAnimRunning) {
                                isAnimRunning = false
                                weakReferenceFloatViewThis.floatLayout.visibility = View.GONE
                            }
                        }
                    })
                    .start()
        }
    }


    /**
     * ----------------------------------------------------------
     * 触摸事件
     * ----------------------------------------------------------
     */
    private class FloatingOnTouchListener : View.OnTouchListener {
        /**
         * x and y are the latest raw pointer position, while downX and downY stay fixed at the
         * ACTION_DOWN point.
         */
        private var x: Float = 0.toFloat()
        private var y: Float = 0.toFloat()
        private var downX: Float = 0.toFloat()
        private var downY: Float = 0.toFloat()
        private var mClickRect: Rect? = null

        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Each gesture starts as a possible tap. The flag is shared with the object,
                    // so it carries over until the next ACTION_DOWN.
                    isMove = false
                    x = event.rawX
                    y = event.rawY
                    downX = event.rawX
                    downY = event.rawY
                }
                MotionEvent.ACTION_UP -> {
                    // The tap is tested against x and y, which hold the last DOWN or MOVE position
                    // rather than the UP event's coordinates.
                    if (!isMove) {
                        val activity: BaseActivity? = weakReferenceAct?.get()
                        if ((activity != null) && contextIsActAndNoFinish(activity) && view is FloatMsgViewLayout
                                && (chatInfo != null)
                                && isClickView(view.floatLayout, x.toInt(), y.toInt())) {
                            // Opens the group chat when the message has a non-zero isFamily and
                            // familyId. Otherwise it opens the sender's one-to-one chat.
                            if (chatInfo!!.isFamily != 0 && chatInfo!!.familyId != 0) {
                                ChatGroupActivityCustom.newInstance(activity, chatInfo!!.familyName, chatInfo!!.familyId.toString())
                            } else {
                                ChatActivityCustom.newInstance(activity, chatInfo!!.sendUserNickname, chatInfo!!.sendUserId.toString())
                            }
                        }
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val rawX = event.rawX
                    val rawY = event.rawY
                    val movedX = rawX - downX
                    val movedY = rawY - downY
                    LogUtil.show("movedX：$movedX  movedY：$movedY", "float")

                    if (!isMove) {
                        // Once the finger strays past the touch slop on either axis from the down
                        // point, the gesture stays a move and no tap fires on UP. For example,
                        // with a slop of 8, a 10 px drift to the side marks it as a move.
                        isMove = Math.abs(movedX) > ViewConfiguration.getTouchSlop() || Math.abs(movedY) > ViewConfiguration.getTouchSlop()

                    }
                    // Only an upward drag past the slop hides the banner. Downward drags are
                    // ignored, and so are drags while a hide is already running.
                    if (!isAnimRunning && Math.abs(movedY) > ViewConfiguration.getTouchSlop()) {

                        if (movedY < 0) {
                            hideViewLayout()
                        }
                    }
                    // The reference point x, y moves with each event, while movedX and movedY
                    // are the distance from ACTION_DOWN.
                    x = rawX
                    y = rawY

                }
            }
            // The event is never consumed here, so it is also passed on to the view's own
            // onTouchEvent.
            return false
        }

        // 判断是否是View内的点击事件  是返回true
        private fun isClickView(view: View, x: Int, y: Int): Boolean {
            // One Rect is reused across taps instead of being allocated on each UP.
            if (mClickRect == null) {
                mClickRect = Rect()
            }
            view.getDrawingRect(mClickRect)
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // The drawing rect is moved to the view's screen position so it can be compared with
            // raw coordinates. For example, with zero scroll, a 1080×200 layout at (0, 60) gives
            // the rect (0, 60, 1080, 260).
            mClickRect!!.left = location[0]
            mClickRect!!.top = location[1]
            mClickRect!!.right = mClickRect!!.right + location[0]
            mClickRect!!.bottom = mClickRect!!.bottom + location[1]
            return mClickRect!!.contains(x, y)
        }
    }
}

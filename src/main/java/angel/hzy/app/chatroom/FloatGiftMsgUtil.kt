/*
 * Shows a gift message ("送给" recipient, gift icon and count, sender name, avatar and frame) as a
 * banner in an overlay window above the current BaseActivity, then hides it again. startFloatView
 * adds one FloatGiftMsgViewLayout to the WindowManager for the foreground activity and calls
 * updateView, which fills the banner from chatInfo, slides it in and restarts a countdown;
 * stopFloatView removes it and clears the shared fields. After the countdown, hideViewLayout
 * slides the banner up and out, as does an upward swipe seen by the touch listener. Callers set
 * chatInfo before startFloatView; a null chatInfo hides the banner.
 */
package angel.hzy.app.chatroom

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil
import com.github.florent37.viewanimator.ViewAnimator
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import java.lang.ref.WeakReference
import kotlin.math.max

object FloatGiftMsgUtil {

    /**
     * Start delay and tick period passed to TimerUtil.startTimer, in milliseconds.
     */
    private const val requestTimeDelayDuration: Long = 0        //时间（多久之后开始执行）
    private var requestTimePeriodDuration: Long = 1000    //每隔多久执行一次

    /**
     * Held weakly so this object does not keep a finished activity alive; cleared in
     * stopFloatView.
     */
    private var weakReferenceAct: WeakReference<BaseActivity>? = null // 持有页面Activity对象
    private var windowManager: WindowManager? = null
    private var params: WindowManager.LayoutParams? = null
    private var weakReferenceFloatView: WeakReference<FloatGiftMsgViewLayout>? = null

    /**
     * Set by the touch listener: false on ACTION_DOWN, true once a drag passes the touch slop, so
     * ACTION_UP can tell a tap from a drag.
     */
    private var isMove = false

    /**
     * Screen offsets from the top-left origin, copied into params.x and params.y by
     * initWindowParams.
     */
    private var floatX: Int = 0
    private var floatY: Int = 0

    var chatInfo: ChatInfoBean? = null
        /**
         * The setter is given a different JVM name so that its signature does not clash with the
         * explicit setChatInfo function below.
         */
        @JvmName("chatInfoSet") set

    fun setChatInfo(chatInfo: ChatInfoBean?) {
        this.chatInfo = chatInfo
    }

    private var timerUtilTime: TimerUtil? = null
    /**
     * Counts timer ticks since the last startTimeUtil; each new message resets it to 0.
     */
    private var totalTime: Int = 0  //定时总时间

    /**
     * True only while the hide slide-out plays; updateView clears it to take over the layout, and
     * the touch listener checks it so repeated moves do not restart the hide.
     */
    private var isAnimRunning = false
    private var hideAnimator: ViewAnimator? = null

    /**
     * Creates the timer once and reuses it; on the fourth tick after a reset (totalTime 4 > 3) the
     * banner starts to hide.
     */
    private fun initTimeUtil() {
        if (timerUtilTime == null) {
            timerUtilTime = TimerUtil(object : TimerUtil.TimerListener {
                override fun periodTime() {
                    totalTime++
                    //定时总时间   超过一定的时间 让 悬浮窗全部隐藏
                    if (totalTime > 3) {
                        hideViewLayout()
                    }
                }
            })
        }
    }

    private fun startTimeUtil(mContext: BaseActivity) {
        // Cancels any running schedule first so only one countdown is active, then starts counting
        // from zero.
        cancelTimeUtil()
        totalTime = 0
        timerUtilTime?.startTimer(
            mContext,
            requestTimeDelayDuration,
            requestTimePeriodDuration
        )
    }

    private fun cancelTimeUtil() {
        if (timerUtilTime != null) {
            timerUtilTime!!.cancelTime()
        }
    }

    /**
     * Order matters: the activity must be alive, then in the foreground, then an overlay tied to
     * another activity is removed before a new one is attached, and only then is the content
     * refreshed. Exceptions are printed and swallowed.
     */
    fun startFloatView(activity: BaseActivity) {
        initTimeUtil()
        try {
            if (!contextIsActAndNoFinish(activity)) {
                return
            }
            LogUtil.show(
                "activity:" + activity + "  weakReferenceAct:" + weakReferenceAct + " " +
                        "  weakReferenceAct?.get():${weakReferenceAct?.get()}" + "    activity == weakReferenceAct.get()  " + (activity == weakReferenceAct?.get()),
                "floatUtil"
            )
            // For a background activity nothing is attached; only the existing overlay, if any, is
            // refreshed.
            if (!AppManager.isForeground(activity, activity.javaClass.name)) {
                //不是顶层页
                updateView()
                return
            }
            // Switching activities tears down the old overlay, which empties
            // weakReferenceFloatView so the next block builds a new one for this activity.
            if (weakReferenceAct?.get() != null && activity != weakReferenceAct!!.get()) {
                stopFloatView()
            }
            // A live view is reused; the window, params and view are created only when no view is
            // held.
            if (weakReferenceFloatView?.get() == null) {
                windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                initWindowParams()
                weakReferenceAct = WeakReference(activity)
                weakReferenceFloatView =
                    WeakReference(FloatGiftMsgViewLayout(activity))

                weakReferenceFloatView?.get()?.let {
                    it.setOnTouchListener(FloatingOnTouchListener())
                    windowManager?.addView(it, params)
                }
            }
            updateView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Runs only while both weak references are alive and the activity is not finishing. No
     * chatInfo, or ChatRoomActivity not in the foreground, hides the layout and stops the
     * countdown; otherwise the banner is shown, refilled and its countdown restarted.
     */
    private fun updateView() {
        try {
            val floatView = weakReferenceFloatView?.get()
            val activity = weakReferenceAct?.get()
            if (floatView != null && activity != null && contextIsActAndNoFinish(activity)) {
                if (chatInfo != null) {
                    if (!AppManager.isForeground(
                            activity,
                            ChatRoomActivity::class.java.name
                        )
                    ) {
                        //不是顶层页
                        floatView.floatLayout.visibility = View.GONE
                        cancelTimeUtil()
                    } else {
                        // Reads the visibility before it is forced to VISIBLE. A hide animation in
                        // progress counts as GONE so the slide-in replays. The flag is cleared
                        // before cancel so that the onStop guard in hideViewLayout does not set
                        // GONE afterwards.
                        val visibility = if (isAnimRunning) View.GONE else floatView.floatLayout.visibility
                        if (isAnimRunning) {
                            isAnimRunning = false
                            hideAnimator?.cancel()
                        }
                        floatView.floatLayout.visibility = View.VISIBLE
                        // The slide-in from -mHeight only plays when the layout was hidden or
                        // sliding out. A message arriving while it is visible updates in place.
                        if (visibility != View.VISIBLE) {
                            // Starts one banner height above its place: with mHeight from 120dp
                            // the layout slides from -mHeight px to 0 in 100 ms.
                            val translationY: Float = (0 - mHeight.toFloat()).toFloat()
                            LogUtil.show("mHeight:${mHeight}", "FloatMsgUtil")
                            ViewAnimator.animate(floatView.floatLayout)
                                .translationY(translationY, 0f)
                                .interpolator(LinearInterpolator())
                                .duration(100)
                                .start()
                        }
                        // Each message restarts the countdown, so a stream of gifts keeps the
                        // banner up.
                        startTimeUtil(activity)
                        // 送给
                        floatView.floatContentText.text =
                            AppUtil.putStrSearch(
                                activity,
                                "送给",
                                "送给${chatInfo!!.toUserInfo.nickname}：${chatInfo!!.giftInfo.name}",
                                R.color.color_f09
                            )

                        //昵称颜色
                        var sendUseInColorNickName: GiftListInfoBean.GiftListBean? =
                            chatInfo!!.toUserInfo.useInColorNickName
                        // Recolors the recipient nickname inside the text just built, keeping the
                        // highlighted prefix.
                        if (sendUseInColorNickName != null) {
                            floatView.floatContentText.text =
                                AppUtil.putStrSearchParseColor(
                                    floatView.floatContentText,
                                    chatInfo!!.toUserInfo.nickname,
                                    floatView.floatContentText.text,
                                    sendUseInColorNickName.colorValue,
                                    false,
                                    true
                                )
                        }

                        //礼物图标
                        setImageURL(floatView.giftFloatImage, chatInfo!!.giftInfo.url)

                        // max clamps the count to at least 1 in both branches: num 5 gives "X5",
                        // num 0 or -2 gives "X1".
                        floatView.giftNumFloatText.text =
                            if (chatInfo!!.num > 1) "X${max(
                                1,
                                chatInfo!!.num
                            )}" else "X${max(1, chatInfo!!.num)}"


                        // With an avatar frame, its gifUrl animation is loaded into the frame
                        // view. Without one, the animation is stopped and the view is made
                        // INVISIBLE, so it keeps its space in the layout.
                        if (chatInfo!!.sendUserInfo.avatarFrameInfo != null) {
                            //txk
                            floatView.floatTxkImageView.visibility = View.VISIBLE
                            ModuleUtil.loadGiftAnimation(
                                activity,
                                chatInfo!!.sendUserInfo.avatarFrameInfo!!.gifUrl,
                                "",
                                floatView.floatTxkImageView
                            )
                        } else {
                            floatView.floatTxkImageView.stopAnimation(true)
                            floatView.floatTxkImageView.visibility = View.INVISIBLE
                        }

                        floatView.floatNameText.text = chatInfo!!.sendUserInfo.nickname
                        // The icon view is hidden when currentIcoUrl is null or empty, but
                        // setImageURL is still called with that value.
                        if (chatInfo!!.sendUserInfo.currentIcoUrl.isNullOrEmpty()) {
                            floatView.floatJueweiImage.visibility = View.GONE
                        } else {
                            floatView.floatJueweiImage.visibility = View.VISIBLE
                        }
                        setImageURL(
                            floatView.floatJueweiImage,
                            chatInfo!!.sendUserInfo.currentIcoUrl
                        )



                        //昵称颜色
                        sendUseInColorNickName =
                            chatInfo!!.sendUserInfo.useInColorNickName
                        // Falls back to white when the sender has no nickname color, so a color
                        // from an earlier message does not carry over to the reused view.
                        if (sendUseInColorNickName != null) {
                            AppUtil.setNichengYanse(
                                activity,
                                sendUseInColorNickName.colorValue,
                                floatView.floatNameText,
                                R.color.white
                            )
                        } else {
                            floatView.floatNameText.setTextColor(
                                activity.resources.getColor(R.color.white)
                            )
                        }

                        //头像
                        setCircleImageUrl(
                            floatView.floatImageView!! as ImageView,
                            chatInfo!!.sendUserInfo.headIcon,
                            R.drawable.morentouxiang_update
                        )
                    }
                } else {
                    floatView.floatLayout.visibility = View.GONE
                    cancelTimeUtil()
                }
                // Applied on both branches so the window picks up the visibility change.
                windowManager?.updateViewLayout(floatView, params)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * The timer is always cancelled, but the window is removed and the fields cleared only when
     * both the manager and the view are still held. If the view has been collected, the fields
     * stay set and the next startFloatView builds a new view because the weak reference returns
     * null.
     */
    fun stopFloatView() {
        cancelTimeUtil()
        val floatView = weakReferenceFloatView?.get()
        val isAllowRemove = windowManager != null && floatView != null
        LogUtil.show(
            "isAllowRemove:" + isAllowRemove + "  windowManager != null:" + (windowManager != null) + " " +
                    "  floatView != null:" + (floatView != null), "floatUtil"
        )
        if (isAllowRemove) {
            try {
                // The fields below are cleared even if removeView throws.
                windowManager!!.removeView(floatView)
            } catch (exception: Exception) {
                exception.printStackTrace()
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
     * NOT_FOCUSABLE leaves key input with the activity, and NOT_TOUCH_MODAL passes touches outside
     * the banner to the windows behind it. The window is full width, as tall as its content and
     * anchored top-left.
     */
    private fun initWindowParams() {
        params = WindowManager.LayoutParams()
        (params as WindowManager.LayoutParams).flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        (params as WindowManager.LayoutParams).format = PixelFormat.TRANSLUCENT
        (params as WindowManager.LayoutParams).width = WindowManager.LayoutParams.MATCH_PARENT
        (params as WindowManager.LayoutParams).height = WindowManager.LayoutParams.WRAP_CONTENT
        (params as WindowManager.LayoutParams).gravity = Gravity.TOP or Gravity.LEFT			//调整悬浮窗显示的停靠位置为左侧置顶
        (params as WindowManager.LayoutParams).x = floatX				// 以屏幕左上角为原点，设置x、y初始值
        (params as WindowManager.LayoutParams).y = floatY
    }

    /**
     * Only a visible layout is hidden: the countdown stops and the layout slides from 0 to
     * -mHeight px over 200 ms, then becomes GONE.
     */
    fun hideViewLayout() {
        val weakReferenceFloatView = weakReferenceFloatView?.get()
        if (weakReferenceFloatView != null && weakReferenceFloatView.floatLayout.visibility == View.VISIBLE) {
            cancelTimeUtil()
            isAnimRunning = true
            hideAnimator = ViewAnimator.animate(weakReferenceFloatView.floatLayout)
                .translationY(0f, -mHeight.toFloat())
                .interpolator(LinearInterpolator())
                .duration(200)
                .onStop {
                    // Skipped when updateView has already cleared the flag to show a new message,
                    // so a cancelled hide leaves the layout visible.
                    if (isAnimRunning) {
                        isAnimRunning = false
                        weakReferenceFloatView.floatLayout.visibility = View.GONE
                    }
                }
                .start()
        }
    }

    /**
     * Banner height in pixels (120dp) used as the distance for both the slide-in and the
     * slide-out.
     */
    private val mHeight = AppUtil.dp2px(120f)

    /**
     * Turns touches on the overlay into tap-or-drag state in isMove and starts the hide on an
     * upward drag.
     */
    private class FloatingOnTouchListener : View.OnTouchListener {
        private var x = 0f		/**触屏的位置*/
        private var y = 0f
        private var mClickRect //用于判断是否是在点击事件
        : Rect? = null


          override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Records the raw screen position of the press so each move is measured from
                    // it.
                    isMove = false
                    x = event.rawX
                    y = event.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    //面板x,y位置偏移量
                    val rawX = event.rawX
                    val rawY = event.rawY
                    val movedX = rawX - x
                    val movedY = rawY - y
                    LogUtil.show("movedX：$movedX  movedY：$movedY", "float")
                    // Once the drag passes the slop on either axis it stays a move until the next
                    // ACTION_DOWN.
                    isMove = if (!isMove) {
                        (Math.abs(movedX) > ViewConfiguration.getTouchSlop() || Math.abs(
                            movedY
                        ) > ViewConfiguration.getTouchSlop())
                    } else {
                        true
                    }
                    //非点击，移动
                    if (!isAnimRunning && Math.abs(movedY) > ViewConfiguration.getTouchSlop()) {
                        if (movedY < 0) {
                            //上滑
                            hideViewLayout()
                        }
                    }
                }

                MotionEvent.ACTION_UP ->
                    if (!isMove) {
                        //点击
                        weakReferenceAct?.get()?.apply {
                            if (contextIsActAndNoFinish(this)) {

                            }
                        }
                    }
            }
            // Returns false so the event is not consumed here.
            return false
        }

        /**
         * 判断敲击时是点中在 tag 控件上，这边设置数矩形
         *
         * @param view       控件
         * @param clickedRawX 按下的位置, 相对于屏幕的坐标X
         * @param clickedRawY 按下的位置, 相对于屏幕的坐标Y
         * @return 判断点击坐标是否在View中 true是 false不是
         */
        private fun isClickView(view: View, clickedRawX: Int, clickedRawY: Int): Boolean {
            // The Rect is created once and reused. The local drawing bounds are shifted to screen
            // coordinates: a 300 px wide view at screen x 50 with no scroll gives left 50 and
            // right 350, which is then tested against the raw touch point.
            if (mClickRect == null) {
                mClickRect = Rect()
            }
            view.getDrawingRect(mClickRect)
            val position = IntArray(2)
            view.getLocationOnScreen(position)
            mClickRect!!.left = position[0]
            mClickRect!!.top = position[1]
            mClickRect!!.right += position[0]
            mClickRect!!.bottom += position[1]
            return mClickRect!!.contains(clickedRawX, clickedRawY)
        }
    }
}

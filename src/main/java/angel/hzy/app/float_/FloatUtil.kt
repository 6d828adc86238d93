/*
 * Shows one floating overlay window with the current chat room's avatar and name on top of the
 * activity that started it, so the user can go back to the room or leave it. startFloatView
 * creates the view through that activity's WindowManager and keeps weak references to the activity
 * and the view, plus shared layout params. updateView refreshes the content and visibility, and
 * stopFloatView removes the view and clears that state. The nested touch listener drags the window
 * by editing the shared params and records the position in floatX/floatY. A tap that does not move
 * opens ChatRoomActivity. Nothing is shown until chatRoomInfo is set.
 */
package angel.hzy.app.float_

import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import angel.hzy.app.R
import angel.hzy.app.chatroom.ChatRoomActivity
import angel.hzy.app.chatroom.ChatRoomInstance
import angel.hzy.app.websocket.WebSocketChatRoomUtil
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import hzy.app.networklibrary.util.image.setCircleImageUrl
import java.lang.ref.WeakReference

/**
 *   Describe: 悬浮窗口
 */
object FloatUtil {

    private var weakReferenceAct: WeakReference<BaseActivity>? = null
    private var weakReferenceFloatView: WeakReference<FloatViewLayout>? = null
    private var windowManager: WindowManager? = null
    private var params: WindowManager.LayoutParams? = null
    /**
     * Starting position in pixels, measured from the top-left because of the gravity set in
     * initWindowParams. stopFloatView does not reset floatX/floatY, so a new window reopens where
     * the last one was dragged. For example, on a 2000px-tall display the first y is 1600.
     */
    private var floatX = AppUtil.dp2px(16f)
    private var floatY = AppUtil.getDisplayH() * 4 / 5
    //是否处于拖动中
    private var isMove = false

    //聊天室信息
    @get:JvmName("chatRoomInfoValue")
    @set:JvmName("chatRoomInfoValue")
    var chatRoomInfo: DataInfoBean? = null

    /**
     * The explicit accessor pair would clash on the JVM with the property's generated getter and
     * setter, which is why those accessors are renamed to chatRoomInfoValue.
     */
    fun getChatRoomInfo(): DataInfoBean? = chatRoomInfo

    fun setChatRoomInfo(info: DataInfoBean?) {
        chatRoomInfo = info
    }

    /**
     * 启动小部件
     */
    fun startFloatView(activity: BaseActivity) {
        // Without room info there is nothing to display, so no window is created.
        if (chatRoomInfo == null) return

        try {
            if (!activity.contextIsActAndNoFinish()) return

            LogUtil.show(
                "activity:$activity  weakReferenceAct:$weakReferenceAct " +
                        "  weakReferenceAct?.get():" + weakReferenceAct?.get()
                        + "    activity == weakReferenceAct.get()  "
                        + (activity == weakReferenceAct?.get()),
                "floatUtil"
            )
            // When the caller is not in the foreground, only the window already owned by the
            // stored activity is refreshed, and no new one is attached.
            if (!AppManager.isForeground(activity, activity.javaClass.name)) {
                updateView()
                return
            }
            // The window belongs to another activity's WindowManager, so it is removed first and
            // then rebuilt below for this activity.
            if (weakReferenceAct?.get() != null && activity != weakReferenceAct?.get()) {
                stopFloatView()
            }
            // This activity already has a live view, so only its content is refreshed.
            if (weakReferenceFloatView?.get() != null) {
                updateView()
                return
            }

            val mAct = activity
            windowManager = mAct.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Must run before addView, because params is null after stopFloatView.
            initWindowParams()
            weakReferenceAct = WeakReference(mAct)
            weakReferenceFloatView = WeakReference(FloatViewLayout(mAct))
            weakReferenceFloatView?.get()?.let { it ->
                it.setOnTouchListener(FloatingOnTouchListener())
                windowManager?.addView(it, params)
            }
            updateView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 更新小部件
     */
    private fun updateView() {
        try {
            val floatView = weakReferenceFloatView?.get()
            val activity = weakReferenceAct?.get()
            // Returns quietly if the view, the activity or the activity's usable state is gone.
            if (floatView == null || activity == null || !activity.contextIsActAndNoFinish()) return

            //不是聊天室界面才会显示小部件
            if (chatRoomInfo != null) {
                // Inside ChatRoomActivity the room itself is on screen, so the overlay is hidden
                // rather than removed.
                if (AppManager.isForeground(activity, ChatRoomActivity::class.java.name)) {
                    floatView.visibility = View.GONE
                } else {
                    floatView.visibility = View.VISIBLE

                    // Uses the room's own avatar, falls back to the host's head icon when it is
                    // null or empty, and uses a placeholder drawable while loading.
                    floatView.floatImageView.setCircleImageUrl(
                        if (chatRoomInfo!!.chatRoomDetails.avatarUrl.isNullOrEmpty())
                            chatRoomInfo!!.chatRoomDetails.houseUserInfo.headIcon
                        else
                            chatRoomInfo!!.chatRoomDetails.avatarUrl,
                        R.drawable.morentouxiang_update
                    )

                    // Same fallback as the avatar: the room name, otherwise the host's nickname.
                    floatView.nameTextView.text =
                        if (chatRoomInfo!!.chatRoomDetails.name.isNullOrEmpty())
                            chatRoomInfo!!.chatRoomDetails.houseUserInfo.nickname
                        else
                            chatRoomInfo!!.chatRoomDetails.name

                    // Replaced on every update. The order is: leave the room, flag the main
                    // activity, close the socket, clear the info, then remove the window.
                    floatView.closeImage.setOnClickListener {
                        if (AppUtil.isFastClick()) return@setOnClickListener
                        ChatRoomInstance.exitRoom(activity)
                        activity.setCloseWebSocketChatRoomFromMainAct(true)
                        WebSocketChatRoomUtil.getInstance()?.closeConnect()
                        chatRoomInfo = null
                        stopFloatView()
                    }
                }
            } else {
                floatView.visibility = View.GONE
            }

            // Pushes the visibility change and the current params to the window.
            windowManager?.updateViewLayout(floatView, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 关闭小部件视图
     */
    fun stopFloatView() {
        val floatView = weakReferenceFloatView?.get()
        // The view is removed only when both the window manager and the view are still present.
        // The state is cleared even if removeView fails.
        val isAllowRemove =  windowManager != null && floatView != null
        LogUtil.show("isAllowRemove:$isAllowRemove  windowManager != null:${windowManager != null} " +
                "  floatView != null:${floatView != null}","floatUtil")
        if (isAllowRemove) {
            try {
                windowManager?.removeView(floatView)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // With these fields null, the drag branch returns early and the next
                // startFloatView builds a fresh window.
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
     * 初始化WindowManager参数
     */
    private fun initWindowParams() {
        params = WindowManager.LayoutParams()
        //不获取焦点，窗口外的触摸事件交给下层处理
        params?.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)

        // 设置窗口透明
        params?.format = PixelFormat.TRANSLUCENT

        //设置悬浮窗口长宽数据
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT

        // x and y are offsets in pixels from the screen's top-left corner.
        params?.gravity = Gravity.LEFT or Gravity.TOP
        params?.x = floatX
        params?.y = floatY
    }


    /**
     * 触摸监听
     */
    private class FloatingOnTouchListener : View.OnTouchListener {
        /**
         * x and y hold the previous raw position, used for step-by-step deltas. downX and downY
         * keep the press origin, used for the slop test.
         */
        private var x: Float = 0.toFloat()
        private var y: Float = 0.toFloat()
        private var downX: Float = 0.toFloat()
        private var downY: Float = 0.toFloat()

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
                    // Example: the previous raw x is 100 and the current one is 130, so movedX is
                    // 30, and a params.x of 40 becomes 70. toInt truncates, so a step of 2.7 moves
                    // only 2px.
                    val movedX = nowX - x
                    val movedY = nowY - y
                    LogUtil.show("movedX：$movedX  movedY：$movedY", "float")
                    // Once the distance from ACTION_DOWN passes the touch slop, isMove stays true
                    // until the next ACTION_DOWN. That suppresses the click on ACTION_UP.
                    if (!isMove)
                        isMove = Math.abs(nowX - downX) > ViewConfiguration.getTouchSlop()
                                || Math.abs(nowY - downY) > ViewConfiguration.getTouchSlop()
                    x = nowX
                    y = nowY
                    if (windowManager == null || params == null) return false
                    floatX = params!!.x + movedX.toInt()
                    floatY = params!!.y + movedY.toInt()
                    params?.x = floatX
                    params?.y = floatY
                    windowManager?.updateViewLayout(view, params)
                }
                MotionEvent.ACTION_UP -> {
                    //点击事件
                    if (isMove) return false
                    // Reached only for a tap. It opens the stored room using the activity that
                    // owns the window.
                    val activity = weakReferenceAct?.get()
                    if (activity != null
                        && activity.contextIsActAndNoFinish()
                        && view is FloatViewLayout
                        && chatRoomInfo != null
                    ) {
                        val bean = chatRoomInfo!!
                        //进入聊天室
                        ChatRoomActivity.newInstance(activity, bean.chatRoomDetails.chatRoomId)

                    }
                }
            }
            // Returning false lets the view's own touch handling also receive every event.
            return false
        }

        /**
         * Created once and reused across calls.
         */
        private var mClickRect: Rect? = null

        /**
         * 当前点击是否在view上
         */
        private fun isClickView(view: View, x: Int, y: Int): Boolean {
            if (mClickRect == null) mClickRect = Rect()

            // The drawing rect gives the view's size. Its left and top are then replaced with the
            // on-screen origin, and that origin is added to right and bottom, so x and y are
            // tested in raw screen coordinates.
            view.getDrawingRect(mClickRect)
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            mClickRect!!.left = location[0]
            mClickRect!!.top = location[1]
            mClickRect!!.right += location[0]
            mClickRect!!.bottom += location[1]
            return mClickRect!!.contains(x, y)
        }
    }


}

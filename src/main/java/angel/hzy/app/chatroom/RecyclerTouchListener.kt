/*
 * Touch listener that logs each event's action code and its name, then returns false so the event
 * continues to other handlers.
 */
package angel.hzy.app.chatroom

import android.view.MotionEvent
import android.view.View

import hzy.app.networklibrary.util.LogUtil

/**
 * 触摸事件管理
 * */
object RecyclerTouchListener : View.OnTouchListener {
    /**
     * 记录触摸事件的动作，不消费事件
     * */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        LogUtil.show("setOnTouchListener:${event.action}===${MotionEvent.actionToString(event.action)}", "RecyclerView触摸")
        return false
    }
}

/*
 * Runs a repeating callback on the main thread through one Handler, with at most one schedule per
 * instance. startTimer cancels any schedule already running before it posts the new one, and
 * cancelTime removes the pending post.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper

/** Calls periodTime on the main thread after delay, then every period, until cancelTime (or the activity finishes). */
class TimerUtil(private val listener: TimerListener) {

    interface TimerListener {
        fun periodTime()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null

    fun startTimer(activity: Activity, delay: Long, period: Long) {
        cancelTime()
        val runnable = object : Runnable {
            override fun run() {
                // Once the activity is finishing, the runnable returns without posting itself
                // again, so the timer stops for good.
                if (activity.isFinishing) return
                listener.periodTime()
                // The identity check stops a runnable that task no longer points to from
                // rescheduling itself. This happens, for example, when periodTime calls cancelTime
                // or startTimer.
                if (task === this) handler.postDelayed(this, period)
            }
        }
        task = runnable
        handler.postDelayed(runnable, delay)
    }

    fun cancelTime() {
        task?.let { handler.removeCallbacks(it) }
        task = null
    }
}

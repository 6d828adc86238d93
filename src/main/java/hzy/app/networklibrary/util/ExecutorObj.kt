package hzy.app.networklibrary.util

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The shared background threads, and delayed calls that come back on the main thread. */
object ExecutorObj {

    interface DelayCallBack {
        fun callBack()
    }

    private var executorService: ExecutorService? = null
    private val instance = ExecutorObjInstance()

    @Synchronized
    fun newExecutorService(): ExecutorService {
        val service = executorService
        if (service != null && !service.isShutdown) return service
        return Executors.newCachedThreadPool().also { executorService = it }
    }

    fun delayInvoke(activity: Activity, delay: Long, callBack: DelayCallBack) = instance.delayInvoke(activity, delay, callBack)

    /** Drops the delayed calls still waiting. */
    fun destroy() = instance.destroy()
}

/** Delayed calls of one owner: each runs callBack on the main thread unless the activity has finished or destroy came first. */
class ExecutorObjInstance {
    private val handler = Handler(Looper.getMainLooper())

    fun delayInvoke(activity: Activity, delay: Long, callBack: ExecutorObj.DelayCallBack) {
        handler.postDelayed({ if (!activity.isFinishing) callBack.callBack() }, delay)
    }

    fun destroy() = handler.removeCallbacksAndMessages(null)
}

package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import java.util.Stack

/** The stack of open activities: BaseActivity adds itself when created and leaves when destroyed. */
object AppManager {
    private val activityStack = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activityStack.remove(activity)
        activityStack.add(activity)
    }

    fun removeActivity(activity: Activity?) {
        activityStack.remove(activity)
    }

    /** Takes the activity off the stack before it finishes. */
    fun clearCurrentActivity(activity: Activity?) = removeActivity(activity)

    fun findTopActivity(): Activity? = activityStack.lastOrNull { !it.isFinishing }

    /** True when the activity in front is of the class named. */
    fun isForeground(context: Context?, className: String): Boolean = findTopActivity()?.javaClass?.name == className

    fun isActivityRunning(context: Context?, className: String): Boolean =
        activityStack.any { it.javaClass.name == className && !it.isFinishing }

    fun finishAllActivity() {
        val list = ArrayList(activityStack)
        activityStack.clear()
        list.forEach { if (!it.isFinishing) it.finish() }
    }
}

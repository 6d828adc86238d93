package hzy.app.networklibrary.util

import android.util.Log

object LogUtil {
    /** Debug builds log, show the server switches and skip the photo review; release builds do none of it. */
    @JvmField
    var DEBUG = false

    @JvmOverloads
    fun show(msg: String?, tag: Any? = "LogUtil") {
        if (!DEBUG) return
        Log.e(tag as? String ?: tag?.javaClass?.simpleName ?: "LogUtil", msg ?: "null")
    }
}

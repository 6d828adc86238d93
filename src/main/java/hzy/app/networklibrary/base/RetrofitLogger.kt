package hzy.app.networklibrary.base

import hzy.app.networklibrary.util.LogUtil

/** Prints the request log lines of BaseHttpLoggingInterceptor, in pieces short enough for logcat. */
object RetrofitLogger {
    fun log(message: String) {
        message.chunked(3000).forEach { LogUtil.show(it, "请求日志") }
    }
}

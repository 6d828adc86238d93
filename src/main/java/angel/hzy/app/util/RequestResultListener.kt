package angel.hzy.app.util

/**
 * Result of a request started by a helper in ExtraUtil: next() after success, error() after failure.
 */
interface RequestResultListener {
    fun next()
    fun error(errorInfo: String?)
}

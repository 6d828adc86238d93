package hzy.app.networklibrary.util

/** Posted by the location code after each fix; a latitude of 0 means the fix failed. */
class RefreshLocation(var latitude: Double = 0.0, var longitude: Double = 0.0) {
    var isForceRequest = false
}

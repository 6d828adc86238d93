package hzy.app.chatlibrary.chat

import android.app.Notification

/** A chat notification was posted under notifyId (for the launcher badge). */
class NotifyClassEvent {
    var notifyId = 0
    var notification: Notification? = null
}

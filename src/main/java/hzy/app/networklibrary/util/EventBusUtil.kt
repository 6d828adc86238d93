/*
 * Thin wrappers over the default EventBus instance for posting, sticky posting and clearing every
 * sticky event.
 */
package hzy.app.networklibrary.util

import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    fun post(event: Any) = EventBus.getDefault().post(event)

    fun postSticky(event: Any) = EventBus.getDefault().postSticky(event)

    fun removeAllSticky() = EventBus.getDefault().removeAllStickyEvents()
}

/*
 * Keeps the app process in the foreground while started. It posts a low-importance notification
 * titled with the app label and using the app icon. On Android O and later it first creates the
 * notification channel. Stopping the service, through stopService or otherwise, removes the
 * notification. Nothing binds to it.
 */
package hzy.app.networklibrary.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

/** Keeps the app in the foreground with a notification while it runs. */
class ForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // From Android O a notification needs a channel. Creating a channel whose id already
        // exists does not add a second one.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, applicationInfo.loadLabel(packageManager), NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        val notification = builder.setContentTitle(applicationInfo.loadLabel(packageManager))
            .setSmallIcon(applicationInfo.icon)
            .build()
        // The fixed id means each new start replaces the same notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, notification)
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // true also removes the notification.
        stopForeground(true)
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "foreground"
        private const val NOTIFICATION_ID = 1001

        fun stopService(context: Context) {
            context.stopService(Intent(context, ForegroundService::class.java))
        }
    }
}

/*
 * Turns a JPushBean chat message into a system notification and posts it. On Android O and later
 * it first registers the high-importance channel chat_channel_01. It then builds a PendingIntent
 * that opens MainActivity with the sender id, takes the large icon from the image cache or the
 * launcher icon, and fills title and text with fallbacks for empty fields. The sender id's string
 * hash serves as both the PendingIntent request code and the notification id, so a later message
 * from the same sender replaces that sender's notification while other senders' notifications
 * stay.
 */
package angel.hzy.app.custom

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import angel.hzy.app.MainActivity
import angel.hzy.app.R
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.util.image.getCacheFile
import hzy.app.networklibrary.util.image.getUrlCached

/**
 *  通知
 */

object NotifyUtilCustom {

    /** intent请求码  */
    val REQUEST_PADDING_CODE = 110

    /**
     *  初始化通知管理器
     */
    fun initNotify(mContext: Context, messageBean: JPushBean) {

        //创建通知管理器
        val notifyManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not reset settings the user has changed, so each call may register it again.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                /***设置通知属性*******************************************************************/
                //注册渠道id
                val notificationChannel = NotificationChannel("chat_channel_01", "chat_channel_name_01", NotificationManager.IMPORTANCE_HIGH).also {
                    //    配置屏幕
                    it.lockscreenVisibility = Notification.VISIBILITY_SECRET
                    //  指示灯
                    it.shouldShowLights()
                    it.enableLights(true)
                    //  震动
                    it.enableVibration(true)
                    val r = longArrayOf(500)//数组,指定震动的时长,第一个为延时时间,第二个为震动时长,然后第三个第四个可以按照这种模式继续设置震动
                    it.vibrationPattern = r
                    //  显示桌面右上角小红点
                    it.setShowBadge(true)
                    it.canShowBadge()

                }
                /********************************************************************************/
                notifyManager.createNotificationChannel(notificationChannel)

            } catch (e: Exception) {
                // A failure while setting up the channel is only printed; the notification is
                // still built and posted below.
                e.printStackTrace()
            }
        }

        // The request code comes from the sender id and FLAG_CANCEL_CURRENT is set, so each call cancels
        // that sender's previous PendingIntent and makes a new one carrying this sender's id. NEW_TASK lets a
        // non-Activity context start MainActivity. CLEAR_TOP reuses an existing MainActivity and
        // finishes what sits above it.
        val actionIntent = PendingIntent.getActivity(
            mContext,
            messageBean.details.sendUserId.toString().hashCode(),
            Intent(
                mContext,
                MainActivity::class.java
            ).putExtra("actionmessage",messageBean.details.sendUserId.toString())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_CANCEL_CURRENT
        )


        /***设置通知内容*******************************************************************/
        val bitmap_head_url = messageBean.details.sendUserHeadIcon
        // Only an already cached copy of sendUserHeadIcon is used, and nothing is downloaded here.
        // If the URL is not cached, or it is cached but the file no longer exists,
        // R.drawable.ic_launcher is decoded instead.
        val headIconBitmap = if(!getUrlCached(mContext, bitmap_head_url)){
            BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher)
        }else {
            val cacheFile = getCacheFile(mContext, bitmap_head_url)
            if(cacheFile != null && cacheFile.exists()){
                BitmapFactory.decodeFile(cacheFile.absolutePath)
            }
            else BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_launcher)
        }

        // The title falls back to app_name when sendUserNickname is null or empty. The text and
        // ticker fall back to chat_msg_receive_fromat formatted with app_name. The -1 passed to
        // setDefaults is Notification.DEFAULT_ALL. Builder priority, lights and vibration apply
        // before API 26, while newer versions follow the channel's settings. The notification id
        // is hashed from the sender id: sendUserId 42 gives "42".hashCode() = 52*31+50 = 1662, the
        // same value used as the PendingIntent request code.
        val notification = NotificationCompat.Builder(mContext,"chat_channel_01")
                //标题
                .setContentTitle( if(messageBean.details.sendUserNickname.isNullOrEmpty()) mContext.getString(R.string.app_name) else messageBean.details.sendUserNickname)
                //内容
                .setContentText( if(messageBean.details.content.isNullOrEmpty()) mContext.getString(R.string.chat_msg_receive_fromat,mContext.getString( R.string.app_name)) else messageBean.details.content )
                //在通知到达时会在状态栏中显示的一行内容
                .setTicker(if(messageBean.details.content.isNullOrEmpty()) mContext.getString(R.string.chat_msg_receive_fromat,mContext.getString( R.string.app_name)) else messageBean.details.content)
                //小图标
                .setSmallIcon(R.drawable.ic_launcher)
                //大图标
                .setLargeIcon(headIconBitmap)
                //设置 是否自动取消通知
                .setAutoCancel(true)
                /***设置指示灯*/
                .setLights(Color.RED, 3000, 3000)
                /***设置振动*/
                .setVibrate(longArrayOf(500))
                //设置时间
                .setWhen(System.currentTimeMillis())
                //设置优先级
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setDefaults(-1)
                /***设置渠道id*/
                .setChannelId("chat_channel_01")
                //设置点击行为
                .setContentIntent(actionIntent)

                .build()

        /********************************************************************************************************* */
        //发出通知
        notifyManager.notify(messageBean.details.sendUserId.toString().hashCode(), notification)
    }



}

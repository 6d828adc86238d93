/*
 * Compares the server's upgrade info with the installed version code and shows a confirm dialog.
 * On confirm it either sends the user to the unknown-sources settings screen or queues the apk
 * with DownloadManager. The download registers a one-off receiver on the application context. That
 * receiver waits for its own download id, unregisters itself and starts the package installer with
 * the downloaded file's uri. Nothing is kept between calls, and download is private, so
 * checkAndroidO is the only way in.
 */
package angel.hzy.app.common

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.HttpClient
import hzy.app.networklibrary.util.showToast

/**
 * App update: when the server's version is newer than this build, asks the user, lets Android 8+ allow
 * installs from this app first (the screen answers with REQUEST_CODE_INSTALL), then downloads the apk and
 * opens the installer.
 */
object UpdateAppOperateUtil {

    /**
     * Passed to startActivityForResult so the host activity can recognise the return from the
     * unknown-sources settings screen.
     */
    const val REQUEST_CODE_INSTALL = 10012

    fun checkAndroidO(mContext: BaseActivity, info: UpgradeInfoBean, isShowToast: Boolean = false) {
        // A version string that is not an integer counts as 0. For example "1.2" gives null and
        // then 0, so any positive server versionCode shows the dialog.
        val currentVersion = HttpClient.getVersionValue().toIntOrNull() ?: 0
        // Equal or older versions and a missing url stop here. The url check is what lets
        // info.url!! in onConfirmClick hold.
        if (info.versionCode <= currentVersion || info.url.isNullOrEmpty()) {
            if (isShowToast) mContext.showToast("当前已是最新版本")
            return
        }
        // Only the value 1 forces the update; any other value leaves cancel available.
        val isForce = info.isForce == 1
        val dialog = AppTipDialogFragment.newInstance(
            if (info.content.isNullOrEmpty()) "发现新版本，是否立即更新？" else info.content,
            "发现新版本 ${info.versionName ?: ""}",
            R.color.gray_3,
            isHideCancel = isForce,
            tvConfirmText = "立即更新",
            tvcancelText = "以后再说"
        )
        // A forced update both hides the cancel button and blocks dismissing by back press or
        // outside touch.
        dialog.isCancelable = !isForce
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Below Android 8 there is no per-app install permission, so the download starts
                // at once. On 8+ without the permission the user is sent to settings, and no
                // download starts in this call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mContext.packageManager.canRequestPackageInstalls()) {
                    mContext.showToast("请允许安装未知来源应用")
                    mContext.startActivityForResult(
                        Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.packageName)),
                        REQUEST_CODE_INSTALL
                    )
                } else {
                    download(mContext, info.url!!)
                }
            }
        }
        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun download(mContext: BaseActivity, url: String) {
        val context = mContext.applicationContext
        // The application context is used for the service, the receiver and the installer launch,
        // so none of them holds on to the activity.
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(context.getString(R.string.app_name))
            .setMimeType(APK_TYPE)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "angel_update.apk")
        // enqueue returns the id that onReceive matches against.
        val downloadId = manager.enqueue(request)
        // The receiver is registered on the application context so it can outlive the activity
        // that started the download.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(receiverContext: Context, intent: Intent) {
                // Completions of other downloads are ignored, and the receiver stays registered
                // for its own.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return
                // The receiver unregisters first, so it acts once per download.
                context.unregisterReceiver(this)
                // DownloadManager returns null here when the download did not succeed, so a failed
                // download ends without a message.
                val apkUri = manager.getUriForDownloadedFile(downloadId) ?: return
                // NEW_TASK is needed because the activity is started from a non-activity context.
                // The read grant lets the installer open the downloaded file's uri.
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).setDataAndType(apkUri, APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                )
            }
        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        mContext.showToast("正在下载新版本")
    }

    private const val APK_TYPE = "application/vnd.android.package-archive"
}

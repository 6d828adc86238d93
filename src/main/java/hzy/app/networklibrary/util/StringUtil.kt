package hzy.app.networklibrary.util

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BasePermission

/** The saved login state and a few values kept while the app runs. */
object StringUtil {

    private val context: Context get() = App.instance()

    var vodActionId = 0
    var vodMusicId = 0
    var vodTopicId = 0
    var vodTopicName = ""

    /** Logged in: a token is stored. */
    fun getIsLoginOnly(): Boolean = getToken(context).isNotEmpty()

    fun getUserId(): Int = getUserId(context)
    val userId: Int @JvmName("userIdValue") get() = getUserId(context)

    fun getCloseWebSocketFromMainAct(): Boolean = getCloseWebSocketFromMainAct(context)
    fun getCloseWebSocketChatRoomFromMainAct(): Boolean = getCloseWebSocketChatRoomFromMainAct(context)

    fun getKeyBoardHeight(): Int = getKeyBoardHeight(context)
    fun setKeyboardHeight(height: Int) = setKeyBoardHeight(context, height)

    fun dp2px(dp: Float): Int = AppUtil.dp2px(dp)

    /** A voice bubble grows with the length of the voice: from its own width at 1 s to 70% of the screen at 60 s. */
    fun getRecorderViewWidth(context: Context, minWidth: Int, seconds: Int): Int {
        val min = maxOf(minWidth, dp2px(60f))
        val max = maxOf(min, (AppUtil.getDisplayW() * 0.7f).toInt())
        return min + (max - min) * (seconds.coerceIn(1, 60) - 1) / 59
    }

    /** Explains why the permissions are needed, then asks for them; the answers go to basePermission. */
    fun requestPermissionsWithDialog(context: Context, basePermission: BasePermission, description: String, vararg permissions: String) {
        val activity = context as? Activity ?: return
        if (PermissionUtil.isGranted(activity, *permissions)) {
            permissions.forEach { basePermission.grantPermission(it) }
            return
        }
        basePermission.permissionDescription()
        AlertDialog.Builder(activity)
            .setMessage(description)
            .setPositiveButton(R.string.confirm_util) { _, _ -> PermissionUtil.request(activity, basePermission, *permissions) }
            .setNegativeButton(R.string.cancel_util) { _, _ -> basePermission.permissionCancel() }
            .show()
    }
}

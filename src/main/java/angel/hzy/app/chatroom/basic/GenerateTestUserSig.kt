package angel.hzy.app.chatroom.basic

import android.util.Log
import hzy.app.networklibrary.base.BaseRequestUtil

import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

/**
 * The sign-in signature of the logged-in user for the real-time audio service. The server makes it
 * (API getUserSig); it is asked once per user id, off the main thread, and kept.
 */
object GenerateTestUserSig {
    private val userSigs = HashMap<String, String>()

    fun genTestUserSig(userId: String): String {
        userSigs[userId]?.let { return it }
        val task = FutureTask { BaseRequestUtil.getHttpApi().getUserSig().toBlocking().first().data ?: "" }
        Thread(task).start()
        val userSig = try {
            task.get(10, TimeUnit.SECONDS)
        } catch (e: Exception) {
            task.cancel(true)
            Log.e("GenerateTestUserSig", "getUserSig failed for user $userId", e)
            ""
        }
        if (userSig.isNotEmpty()) userSigs[userId] = userSig
        return userSig
    }
}

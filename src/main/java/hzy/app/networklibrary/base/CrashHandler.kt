package hzy.app.networklibrary.base

import android.content.Context

import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes each uncaught exception to crash/ under the app's own file folder, then hands it on to
 * the handler that was there before.
 */
object CrashHandler {

    /** The app's own folder on external storage (the internal files folder when there is none). */
    fun getIndividualFileDirectoryRoot(context: Context): File {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    fun init(context: Context) {
        val appContext = context.applicationContext
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous is CrashWriter) return
        Thread.setDefaultUncaughtExceptionHandler(CrashWriter(appContext, previous))
    }

    private class CrashWriter(
        private val context: Context,
        private val previous: Thread.UncaughtExceptionHandler?
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            try {
                val dir = File(getIndividualFileDirectoryRoot(context), "crash")
                dir.mkdirs()
                val name = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
                PrintWriter(File(dir, "crash_$name.txt")).use { e.printStackTrace(it) }
            } catch (ignored: Exception) {
            }
            previous?.uncaughtException(t, e)
        }
    }
}

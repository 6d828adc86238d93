package hzy.app.networklibrary.util

import android.content.Context
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

object FileUtils {
    /** The app's own folder for files it keeps (external when there is one). */
    @JvmStatic
    fun getIndividualFileDirectoryRoot(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    /** Bytes of a file, or of everything in a folder. */
    fun getFileSize(file: File?): Long = when {
        file == null || !file.exists() -> 0L
        file.isDirectory -> file.listFiles()?.sumOf { getFileSize(it) } ?: 0L
        else -> file.length()
    }

    /** A byte count as text: "0KB", "12.5KB", "3.2MB", "1.05GB". */
    fun getFormatSize(size: Number): String {
        val kb = size.toDouble() / 1024
        if (kb < 1) return "0KB"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = kb
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit]
    }

    fun getFormatSize(file: File?): String = getFormatSize(getFileSize(file))
}

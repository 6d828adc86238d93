/*
 * Turns millisecond or second counts into zero-padded clock text with US digits, treating negative
 * input as zero.
 */
package hzy.app.networklibrary.util

import java.util.Locale

object FormatTimeUtil {
    /** "mm:ss", or "HH:mm:ss" from one hour on. */
    fun formatTimeMsToHmsEn(ms: Long): String {
        val seconds = maxOf(0L, ms / 1000)
        // Example: 3 725 000 ms gives 3725 s, which is 3600 or more, so the result is 01:02:05. 59
        // 999 ms truncates to 59 s and gives 00:59.
        return if (seconds >= 3600) String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        else String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /** Always "HH:mm:ss". */
    fun formatTimeMsToHmsmEn(ms: Long): String {
        val seconds = maxOf(0L, ms / 1000)
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    /**
     * Whole hours, truncated toward zero: 7 199 999 ms gives 1.
     */
    fun getHoursByMs(ms: Long): Long = ms / 3_600_000L

    /** Seconds as "mm:ss". */
    fun formatTimeMinuteAndSecond(seconds: Int): String {
        val s = maxOf(0, seconds)
        // Minutes are not capped at 59, so 3700 s gives 61:40.
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
    }
}

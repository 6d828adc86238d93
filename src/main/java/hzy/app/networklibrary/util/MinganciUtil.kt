package hzy.app.networklibrary.util

import android.content.Context
import hzy.app.networklibrary.R

/** Checks text against the list of words that may not be posted (minganci_util in strings_util.xml). */
object MinganciUtil {
    fun isContainMinganci(context: Context, content: String?): Boolean {
        if (content.isNullOrEmpty()) return false
        return context.resources.getStringArray(R.array.minganci_util).any { it.isNotEmpty() && content.contains(it, true) }
    }
}

/*
 * Shows or hides the soft keyboard for a view, and does nothing for a null view. showSoft first
 * makes the view focusable and focuses it, because the input method service shows the keyboard for
 * the focused view.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object EditTextUtil {
    fun showSoft(context: Context, view: View?) {
        view ?: return
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoft(context: Context, view: View?) {
        view ?: return
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}

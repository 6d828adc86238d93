/*
 * Reports the soft keyboard's open state to a BaseDialogFragment through showKeyBoard, judged on
 * each global layout of the given view's tree. Only one listener is held at a time: adding one
 * first removes the previous, and removeListener detaches it and drops the view reference.
 */
package hzy.app.networklibrary.util.keyboard

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import hzy.app.networklibrary.base.BaseDialogFragment

/** Follows the keyboard over a view and tells the dialog when it opens or closes, and how tall it is. */
class KeyBoardUtil {
    private var view: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun addOnSoftKeyBoardVisibleListener(context: Context, view: View, dialog: BaseDialogFragment) {
        removeListener()
        // Starts null so the first layout always reports, open or closed; after that, only changes
        // are reported.
        var lastShow: Boolean? = null
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val height = maxOf(0, context.resources.displayMetrics.heightPixels - rect.bottom)
            // Open only above a fifth of the screen, e.g. more than 400 px on a 2000 px screen; a
            // smaller gap reports closed with height 0.
            val isShow = height > context.resources.displayMetrics.heightPixels / 5
            if (isShow != lastShow) {
                lastShow = isShow
                dialog.showKeyBoard(isShow, if (isShow) height else 0)
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        this.view = view
        layoutListener = listener
    }

    fun removeListener() {
        layoutListener?.let { view?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        view = null
    }
}

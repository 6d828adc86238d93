/*
 * start shows the popup once the content view is attached and registers onGlobalLayout, which
 * reports each change of height to the observer and keeps the last open height in
 * AppUtil.keyBoardHeight; close unregisters the listener and dismisses the popup. start needs the
 * activity's content view, and close should come before the activity finishes.
 */
package hzy.app.networklibrary.util.keyboard

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import hzy.app.networklibrary.util.AppUtil

/**
 * Measures the soft keyboard: an invisible full-height popup resizes with the keyboard, and the
 * part of the screen it no longer covers is the keyboard's height.
 */
class KeyboardHeightProvider(private val activity: Activity, private val observer: KeyboardHeightObserver?) :
    PopupWindow(activity), ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyboardHeightObserver {
        fun onKeyboardHeightChanged(isShow: Boolean, height: Int)
    }

    private val popupView = View(activity)
    /**
     * -1 matches no real height, so the first layout is always reported, even with the keyboard
     * closed.
     */
    private var lastHeight = -1

    init {
        contentView = popupView
        // ADJUST_RESIZE lets the popup's window shrink above the keyboard, and that shrinking is
        // what onGlobalLayout measures.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        // Zero width with full height: nothing is visible, yet the window's bottom follows the
        // keyboard's top.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun start() {
        val parent = activity.findViewById<View>(android.R.id.content) ?: return
        parent.post {
            // Rechecked after the post: showAtLocation needs an attached window token, and
            // isShowing keeps a second start from adding the listener twice.
            if (!isShowing && parent.windowToken != null && !activity.isFinishing) {
                popupView.viewTreeObserver.addOnGlobalLayoutListener(this)
                showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    fun close() {
        popupView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        dismiss()
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        popupView.getWindowVisibleDisplayFrame(rect)
        val keyboardHeight = maxOf(0, activity.resources.displayMetrics.heightPixels - rect.bottom)
        if (keyboardHeight == lastHeight) return
        lastHeight = keyboardHeight
        // Closing (height 0) leaves AppUtil.keyBoardHeight at the last open height.
        if (keyboardHeight > 0) AppUtil.keyBoardHeight = keyboardHeight
        observer?.onKeyboardHeightChanged(keyboardHeight > 0, keyboardHeight)
    }
}

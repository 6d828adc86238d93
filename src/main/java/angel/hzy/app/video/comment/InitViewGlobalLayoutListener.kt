/*
 * Waits for the comment input bar's first layout, then asks the fragment to build its input dialog
 * after a short delay.
 */
package angel.hzy.app.video.comment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import angel.hzy.app.R

/**
 * 评论输入栏布局完成后，移除监听并延迟初始化评论输入弹窗
 */
class InitViewGlobalLayoutListener(private val view: View, private val fragment: CommentListFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first keeps later layout passes from repeating the dialog setup.
        view.findViewById<LinearLayout>(R.id.pinglun_text_dialog).viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.findViewById<LinearLayout>(R.id.pinglun_text_dialog).postDelayed({ fragment.initPinglunDialog() }, 100)
    }
}

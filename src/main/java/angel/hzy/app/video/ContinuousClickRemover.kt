/*
 * Removes the given ImageView from its RelativeLayout when run, without requesting layout.
 */
package angel.hzy.app.video

import android.widget.ImageView
import android.widget.RelativeLayout

internal class ContinuousClickRemover(
    val root_view: RelativeLayout,
    val iv: ImageView
) :
    Runnable {

    override fun run() {
        root_view.removeViewInLayout(iv)//删除view
    }
}

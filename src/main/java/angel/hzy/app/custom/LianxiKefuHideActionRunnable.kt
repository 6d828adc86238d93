/*
 * When run, it sets flAction on the owning LianxiKefuClickListener's customActivity to INVISIBLE,
 * so the frame keeps its layout space.
 */
package angel.hzy.app.custom

import android.view.View
import android.widget.FrameLayout
import angel.hzy.app.R

internal class LianxiKefuHideActionRunnable(private val owner: LianxiKefuClickListener) : Runnable {

    override fun run() {
        owner.customActivity.findViewById<FrameLayout>(R.id.flAction).visibility =
            View.INVISIBLE
    }
}

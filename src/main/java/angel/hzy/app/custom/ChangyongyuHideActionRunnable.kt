/*
 * Posted 300 ms late by ChangyongyuTipClickListener; it sets the chat screen's flAction to
 * INVISIBLE, so the frame keeps its space.
 */
package angel.hzy.app.custom

import android.view.View
import android.widget.FrameLayout
import angel.hzy.app.R

class ChangyongyuHideActionRunnable(private val owner: ChangyongyuTipClickListener) : Runnable {

    override fun run() {
        owner.owner.findViewById<FrameLayout>(R.id.flAction).visibility =
            View.INVISIBLE
    }
}

/*
 * Posted 300 ms late by AddImgClickListener when the "+" panel closes; it sets flAction to
 * INVISIBLE.
 */
package angel.hzy.app.custom

import android.view.View
import android.widget.FrameLayout
import angel.hzy.app.R

class AddImgHideActionRunnable(private val owner: AddImgClickListener) : Runnable {

    override fun run() {
        owner.owner.findViewById<FrameLayout>(R.id.flAction).visibility =
            View.INVISIBLE
    }
}

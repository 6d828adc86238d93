/*
 * A single shared click listener that does nothing when clicked.
 */
package angel.hzy.app.video

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}

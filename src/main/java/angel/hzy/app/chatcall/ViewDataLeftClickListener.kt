/*
 * Provides one shared click listener whose handler takes no action.
 */
package angel.hzy.app.chatcall

import android.view.View

object ViewDataLeftClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}

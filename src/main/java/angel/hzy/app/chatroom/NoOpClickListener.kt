/*
 * Click listener whose onClick does nothing, so every click is ignored.
 */
package angel.hzy.app.chatroom

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}

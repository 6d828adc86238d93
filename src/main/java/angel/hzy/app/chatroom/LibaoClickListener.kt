/*
 * Click handler that ignores rapid repeat taps and otherwise does nothing.
 */
package angel.hzy.app.chatroom

import android.view.View

import hzy.app.networklibrary.util.AppUtil

internal object LibaoClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
    }
}

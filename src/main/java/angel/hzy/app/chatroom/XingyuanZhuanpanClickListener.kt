/*
 * Click handler that returns on fast repeat clicks and otherwise does nothing.
 */
package angel.hzy.app.chatroom

import android.view.View

import hzy.app.networklibrary.util.AppUtil

internal object XingyuanZhuanpanClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
    }
}

/*
 * Click listener that consumes clicks and does nothing with them.
 */
package angel.hzy.app.chatroom

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //拦截并且屏蔽点击事件
    }
}

/*
 * Same as EmptyFastClickListener: a shared listener that only runs the fast-click check.
 */
package angel.hzy.app.video

import android.view.View

import hzy.app.networklibrary.util.AppUtil

object EmptyFastClickListener2 : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
    }
}

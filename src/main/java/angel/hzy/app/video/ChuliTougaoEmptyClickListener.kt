/*
 * Click handler whose only step is the fast-click check, so nothing follows.
 */
package angel.hzy.app.video

import android.view.View

import hzy.app.networklibrary.util.AppUtil

internal object ChuliTougaoEmptyClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
    }
}

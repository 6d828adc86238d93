/*
 * Swallows clicks: onClick has an empty body, so clicks trigger nothing.
 */
package angel.hzy.app.custom

import android.view.View

/**
 * 空点击
 */
internal object EmptyClickListener :
    View.OnClickListener {
    override fun onClick(v: View?) {
    }

}

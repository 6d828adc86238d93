/*
 * Hides the insufficient-balance prompt, ignoring fast repeats. Unlike YueBuzuClickListener, it
 * leaves the fragment's timer alone.
 */
package angel.hzy.app.chatcall

import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R

import hzy.app.networklibrary.util.AppUtil

class YueBuzuHideClickListener(private val root: View)
    : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick())return
        val layout = root.findViewById<LinearLayout>(R.id.yue_buzu_tip_layout)
        layout.visibility = View.GONE
    }
}

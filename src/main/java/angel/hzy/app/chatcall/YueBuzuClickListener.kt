/*
 * Handles the action on the insufficient-balance prompt after a fast-click check. It calls the
 * fragment's cancelTimerCountTimeYue, hides the prompt, and opens ViewPagerListActivity with 17
 * and the title "钱包".
 */
package angel.hzy.app.chatcall

import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.common.ViewPagerListActivity

import hzy.app.networklibrary.util.AppUtil

/**
 * 余额不足
 * */

class YueBuzuClickListener(private val root: View,
                           private val fragment: ChatCallInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick())return
        fragment.cancelTimerCountTimeYue()
        val layout = root.findViewById<LinearLayout>(R.id.yue_buzu_tip_layout)
        layout.visibility = View.GONE
        ViewPagerListActivity.newInstance(fragment.mContext, 17, "钱包")
    }
}

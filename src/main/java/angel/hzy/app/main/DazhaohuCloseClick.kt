package angel.hzy.app.main

import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R

/**
 * Closes the greeting tip bar of MainTabFragment.
 */
class DazhaohuCloseClick(private val mView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        mView.findViewById<LinearLayout>(R.id.dazhaohu_tip_layout).visibility = View.GONE
    }
}

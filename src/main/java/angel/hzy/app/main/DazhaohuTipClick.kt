package angel.hzy.app.main

import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.MainActivity
import angel.hzy.app.R

import hzy.app.networklibrary.util.AppUtil

/**
 * A tap on the greeting tip bar of MainTabFragment closes it and opens the messages tab.
 */
class DazhaohuTipClick(private val mView: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        mView.findViewById<LinearLayout>(R.id.dazhaohu_tip_layout).visibility = View.GONE
        (mView.context as? MainActivity)?.setCurrentViewpagerItem(2)
    }
}

/*
 * Dismisses the last-page tip of a video item on tap by setting its showLastPageTip flag to 2 and
 * hiding the matching frame found under rootView.
 */
package angel.hzy.app.video

import android.view.View
import android.widget.FrameLayout

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class LastPageTipClickListener(private val rootView: View, private val adapter: MainRecyclerAdapter,
                               private val info: DataInfoBean, private val position: Int): View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        info.showLastPageTip = 2
        rootView.findViewById<FrameLayout>(R.id.fuhe_tiaojian_tip_text_out_lastpage).visibility = View.GONE
    }
}

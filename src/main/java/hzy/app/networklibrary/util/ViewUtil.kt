/*
 * Sets up SmartRefreshLayout containers: it turns pull-to-refresh and load-more on or off and, for
 * a RecyclerView without one, adds a vertical LinearLayoutManager. Null views are skipped.
 */
package hzy.app.networklibrary.util

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

object ViewUtil {
    /** A refreshable list: pull to refresh when asked, load more at the end when asked. */
    fun initSrlRecycler(srl: SmartRefreshLayout?, recyclerView: RecyclerView?, isEnableRefresh: Boolean, isEnableLoadmore: Boolean = true) {
        srl?.setEnableRefresh(isEnableRefresh)
        srl?.setEnableLoadmore(isEnableLoadmore)
        // An existing layout manager, such as a grid, is kept, and only a list without one gets
        // the linear default.
        if (recyclerView != null && recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    fun initSrlNestScroll(srl: SmartRefreshLayout?, scrollView: NestedScrollView?, isEnableRefresh: Boolean, isEnableLoadmore: Boolean = true) {
        srl?.setEnableRefresh(isEnableRefresh)
        srl?.setEnableLoadmore(isEnableLoadmore)
        // Nested scrolling lets the scroll view pass its drags to an enclosing nested-scroll
        // parent such as the refresh layout.
        scrollView?.isNestedScrollingEnabled = true
    }
}

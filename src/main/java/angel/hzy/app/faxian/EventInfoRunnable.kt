/*
 * Updates the comment count of one post in the fragment's feed list, then posts a partial row
 * refresh to the UI thread.
 */
package angel.hzy.app.faxian

import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean

internal class EventInfoRunnable(val fragment: DongtaiListFragment, val event: AdapterRefreshEvent) : Runnable {
    override fun run() {
        //刷新列表中评论数据
        var i = 0
        val z = fragment.mList.size
        while (i < z) {
            //刷新数据
            val info = fragment.mList[i] as DataInfoBean
            // Only the first post whose id matches is updated; if nothing matches, no refresh is
            // posted.
            if (info.postId == event.operateId) {
                info.commentNum = event.resultBean.collectNum
                fragment.mContext.runOnUiThread(EventInfoRefreshRunnable(this))
                break
            }
            i++
        }
    }

}

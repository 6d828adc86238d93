/*
 * Runs on the UI thread to rebind every feed row with the "refreshCommentNum" payload, and does
 * nothing when the adapter is null.
 */
package angel.hzy.app.faxian

internal class EventInfoRefreshRunnable(private val owner: EventInfoRunnable) : Runnable {

    override fun run() {
        val context=owner.fragment.mAdapter
            context?.notifyItemRangeChanged(0, owner.fragment.mList.size, "refreshCommentNum")
    }
}

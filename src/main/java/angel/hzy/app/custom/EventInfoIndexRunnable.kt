/*
 * Redraws the single adapter row at index; EventInfoRunnable runs it on the UI thread.
 */
package angel.hzy.app.custom

class EventInfoIndexRunnable(private val owner: EventInfoRunnable, private val index: Int) :
    Runnable {

    override fun run() {
        owner.owner.mAdapter?.notifyItemChanged(index)
    }
}

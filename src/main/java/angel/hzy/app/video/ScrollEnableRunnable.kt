/*
 * Re-enables vertical scrolling on the fragment's layout manager when posted by
 * MultiClickTimerTask.
 */
package angel.hzy.app.video

class ScrollEnableRunnable(private val task:MultiClickTimerTask): Runnable{
    override fun run() {
        task.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)
    }
}

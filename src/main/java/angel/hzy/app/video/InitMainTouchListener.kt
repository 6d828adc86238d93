/*
 * Stops the video pager from scrolling vertically while a finger is down on an item, so vertical
 * drags on the item do not turn the page.
 */
package angel.hzy.app.video

import android.view.MotionEvent
import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean

internal class InitMainTouchListener(
    val owner: MainRecyclerAdapter,
    val info: DataInfoBean,
    val position: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            owner.fragment.viewPagerLayoutManager.setIsCanScrollVertical(false)
        }
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            owner.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)

        }
        // Returning false leaves the event to the view's other handlers.
        return false

    }
}

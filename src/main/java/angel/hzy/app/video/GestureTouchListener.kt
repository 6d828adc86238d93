/*
 * Forwards each touch event on the view to the given GestureDetector and returns its result as
 * whether the event was consumed.
 */
package angel.hzy.app.video

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class GestureTouchListener(private val gestureDetector: GestureDetector): View.OnTouchListener{
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
}

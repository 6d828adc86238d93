/*
 * A Toolbar with a switch that decides whether touches on its own area are handled or passed on.
 */
package hzy.app.networklibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

/** A Toolbar that, with setTouchEnable(false), lets touches on it pass to the views behind. */
public class MyToolbar extends Toolbar {
    private boolean touchEnable = true;

    public MyToolbar(Context context) {
        super(context);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves the event unconsumed, so it goes on to the views
        // behind the bar.
        return touchEnable && super.onTouchEvent(ev);
    }
}

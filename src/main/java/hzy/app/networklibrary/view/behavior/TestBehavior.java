/*
 * Limits how far an AppBarLayout can scroll up by clamping every offset the behaviour sets.
 * onLayoutChild records the parent and the bar. The clamp applies only after the first layout, and
 * only while the flag is on and a calculator is set.
 */
package hzy.app.networklibrary.view.behavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The AppBarLayout behaviour that, while setCalcMaxScrollH(true) is on and a CalcMaxScrollH is set, lets the
 * bar scroll up by at most the height that CalcMaxScrollH gives.
 */
public class TestBehavior extends AppBarLayout.Behavior {
    private boolean isCalcMaxScrollH;
    private CalcMaxScrollH calcMaxScrollH;
    /**
     * Saved at each layout; it is null before the first one, which keeps the clamp off.
     */
    private CoordinatorLayout parent;
    private AppBarLayout child;

    public interface CalcMaxScrollH {
        int calculateMaxScrollH(CoordinatorLayout parent, AppBarLayout child);
    }

    public TestBehavior() {
    }

    public TestBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCalcMaxScrollH(boolean isCalcMaxScrollH) {
        this.isCalcMaxScrollH = isCalcMaxScrollH;
    }

    public void setCalcMaxScrollH(CalcMaxScrollH calcMaxScrollH) {
        this.calcMaxScrollH = calcMaxScrollH;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        this.parent = parent;
        this.child = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean setTopAndBottomOffset(int offset) {
        if (isCalcMaxScrollH && calcMaxScrollH != null && parent != null) {
            // Offsets are negative while scrolled up, so the larger value wins: with a maximum of
            // 300, -450 becomes -300 and -120 stays -120.
            offset = Math.max(offset, -calcMaxScrollH.calculateMaxScrollH(parent, child));
        }
        return super.setTopAndBottomOffset(offset);
    }
}

/*
 * Only overrides the isCenterLine hook, so AutoLineLayout's onLayout shifts each line right by
 * half its free width; measuring is unchanged.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.util.AttributeSet;

/** An AutoLineLayout whose lines are centred horizontally. */
public class AutoCenterLineLayout extends AutoLineLayout {

    public AutoCenterLineLayout(Context context) {
        super(context);
    }

    public AutoCenterLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isCenterLine() {
        return true;
    }
}

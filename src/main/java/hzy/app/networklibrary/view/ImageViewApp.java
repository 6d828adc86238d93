/*
 * visibilityBySelected only takes effect on later setSelected calls; turning it on leaves the
 * current visibility as it is, so set it before selecting.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The app's ImageView: with visibilityBySelected it shows only while selected (invisible otherwise). */
public class ImageViewApp extends AppCompatImageView {
    private boolean visibilityBySelected;

    public ImageViewApp(Context context) {
        super(context);
    }

    public ImageViewApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (visibilityBySelected) {
            // INVISIBLE rather than GONE keeps the view's space in the layout while it is
            // unselected.
            setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    public boolean getVisibilityBySelected() {
        return visibilityBySelected;
    }

    public void setVisibilityBySelected(boolean visibilityBySelected) {
        this.visibilityBySelected = visibilityBySelected;
    }
}

/*
 * Clips the image content on every onDraw to the circle centred in the padded area, with radius
 * half its smaller side, e.g. 100 by 60 gives radius 30; the background, drawn before onDraw,
 * stays unclipped.
 */
package hzy.app.networklibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView drawn inside the largest circle that fits its content area. */
public class CircleImageView extends AppCompatImageView {
    /**
     * Reused and reset on each draw so no Path is allocated per frame.
     */
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        clip.reset();
        clip.addCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        // save and restore keep the clip from applying to anything drawn after onDraw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}

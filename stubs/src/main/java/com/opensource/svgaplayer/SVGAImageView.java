// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, not served by any registry): draws nothing; an
// animation started with a finite loop count finishes at once and reports onFinished to the callback.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private boolean running;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
    }

    public void startAnimation() {
        running = true;
        if (loops > 0) {
            post(() -> {
                if (running) {
                    running = false;
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** Stops the animation; clear also drops what the view shows. */
    public void stopAnimation(boolean clear) {
        running = false;
        if (clear) {
            setImageDrawable(null);
        }
    }
}

// Stand-in for rangeseekbar's RangeSeekBar (com.jaygoo, not served by any registry): a bar over [min, max] with two
// thumbs (one after setProgress(value)), each showing its value through the indicator format, reporting every change.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * setValues clamps right into [min, max] and left into [min, right], or into [min, max] in single
 * mode, then repaints and reports. So setRange and setProgress notify the listener with fromUser
 * false, while touches report true. A touch picks the thumb nearer its x, the left one on a tie,
 * through valueOf, the inverse of xOf's mapping onto the track inset by the thumb radius at each
 * end. Moves then drag only that thumb and never past the other.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private float min = 0;
    private float max = 100;
    private float left = 0;
    private float right = 100;
    private boolean single;
    private DecimalFormat format = new DecimalFormat("0");
    private OnRangeChangedListener listener;
    private boolean touchLeft;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setValues(left, single ? max : right, false);
    }

    public void setProgress(float value) {
        single = true;
        setValues(value, max, false);
    }

    public void setProgress(float leftValue, float rightValue) {
        single = false;
        setValues(leftValue, rightValue, false);
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        format = new DecimalFormat(pattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    private void setValues(float l, float r, boolean fromUser) {
        right = Math.max(min, Math.min(max, r));
        left = Math.max(min, Math.min(single ? max : right, l));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, fromUser);
        }
    }

    private float thumbRadius() {
        return 10 * dp;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + thumbRadius(), end = getWidth() - getPaddingRight() - thumbRadius();
        return max > min ? start + (end - start) * (value - min) / (max - min) : start;
    }

    private float valueOf(float x) {
        float start = getPaddingLeft() + thumbRadius(), end = getWidth() - getPaddingRight() - thumbRadius();
        return end > start ? min + (max - min) * (x - start) / (end - start) : min;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * dp) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - thumbRadius() - 2 * dp;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(3 * dp);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(Color.parseColor("#FF4081"));
        canvas.drawLine(single ? xOf(min) : xOf(left), y, single ? xOf(left) : xOf(right), y, paint);
        drawThumb(canvas, left, y);
        if (!single) {
            drawThumb(canvas, right, y);
        }
    }

    private void drawThumb(Canvas canvas, float value, float y) {
        float x = xOf(value);
        paint.setColor(Color.parseColor("#FF4081"));
        canvas.drawCircle(x, y, thumbRadius(), paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(format.format(value), x, y - thumbRadius() - 6 * dp, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }
        float value = valueOf(e.getX());
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchLeft = single || Math.abs(value - left) <= Math.abs(value - right);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchLeft);
                }
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchLeft);
                }
                return true;
        }
        return false;
    }

    private void moveThumb(float value) {
        if (touchLeft) {
            setValues(Math.min(value, single ? max : right), right, true);
        } else {
            setValues(left, Math.max(value, left), true);
        }
    }
}

// Stand-in for wheelsruflibrary's WheelSurfView (com.cretin.www, not served by any registry): a prize wheel of
// coloured sectors with text and icons, a ring image behind it and a go button in the middle. The go button reports
// rotateBefore; startRotate(position) turns the wheel until sector position (1-based, clockwise from the top) stands
// under the pointer at the top, then reports rotateEnd(position, its text).
package com.cretin.www.wheelsruflibrary.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cretin.www.wheelsruflibrary.listener.RotateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder passed to setConfig is shared with the inner Wheel view, which repaints from it; the
 * ring and go images are set from its resource ids only when those are non-zero. startRotate
 * animates the Wheel's rotation over 4 s from its current angle modulo 360 to 1800 minus (position
 * − 1)·360/n degrees, with n being typeNum but at least 1. For example, n = 6 and position 3 end
 * at 1680, which is 240 degrees clockwise, bringing the sector drawn at 120 degrees to the top.
 * The turning flag drops go-button taps and new turns until the animation ends. Positions outside
 * 1..n are ignored.
 */
public class WheelSurfView extends FrameLayout {
    private final ImageView ring;
    private final Wheel wheel;
    private final ImageView goImg;
    private Builder config = new Builder();
    private RotateListener listener;
    private boolean turning;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring = new ImageView(context);
        ring.setScaleType(ImageView.ScaleType.FIT_XY);
        wheel = new Wheel(context);
        goImg = new ImageView(context);
        addView(ring, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(wheel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(goImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        goImg.setOnClickListener(v -> {
            if (listener != null && !turning) {
                listener.rotateBefore(goImg);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int square = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(square, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec : square);
    }

    /** Returns copies of the icons, the i-th turned by i sectors so that each faces out of its own sector. */
    public static List<Bitmap> rotateBitmaps(List<Bitmap> icons) {
        List<Bitmap> out = new ArrayList<>();
        for (int i = 0; i < icons.size(); i++) {
            Bitmap b = icons.get(i);
            Matrix m = new Matrix();
            m.postRotate(360f * i / icons.size());
            out.add(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true));
        }
        return out;
    }

    public void setConfig(Builder builder) {
        config = builder;
        if (builder.goImgRes != 0) {
            goImg.setImageResource(builder.goImgRes);
        }
        if (builder.huanImgRes != 0) {
            ring.setImageResource(builder.huanImgRes);
        }
        wheel.invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        this.listener = listener;
    }

    public void startRotate(int position) {
        int n = Math.max(1, config.typeNum);
        if (turning || position < 1 || position > n) {
            return;
        }
        turning = true;
        float from = wheel.getRotation() % 360;
        float to = 360 * 5 - 360f * (position - 1) / n;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(4000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            wheel.setRotation((Float) a.getAnimatedValue());
            if (listener != null) {
                listener.rotating(a);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                turning = false;
                if (listener != null) {
                    String des = config.deses != null && position <= config.deses.length ? config.deses[position - 1] : "";
                    listener.rotateEnd(position, des);
                }
            }
        });
        animator.start();
    }

    private class Wheel extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Wheel(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = Math.max(1, config.typeNum);
            float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.85f;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            float sweep = 360f / n;
            paint.setTextSize(config.textSize);
            for (int i = 0; i < n; i++) {
                // Sector i is centred at i sectors clockwise from the top.
                float centre = -90 + sweep * i;
                if (config.colors != null && i < config.colors.length && config.colors[i] != null) {
                    paint.setColor(config.colors[i]);
                    canvas.drawArc(oval, centre - sweep / 2, sweep, true, paint);
                }
                double rad = Math.toRadians(centre);
                if (config.icons != null && i < config.icons.size()) {
                    Bitmap icon = config.icons.get(i);
                    float ix = (float) (cx + r * 0.5 * Math.cos(rad)), iy = (float) (cy + r * 0.5 * Math.sin(rad));
                    float half = r * 0.12f;
                    canvas.drawBitmap(icon, null, new RectF(ix - half, iy - half, ix + half, iy + half), paint);
                }
                if (config.deses != null && i < config.deses.length) {
                    canvas.save();
                    canvas.rotate(sweep * i, cx, cy);
                    paint.setColor(config.textColor);
                    canvas.drawText(config.deses[i], cx, cy - r * 0.75f, paint);
                    canvas.restore();
                }
            }
        }
    }

    /** The wheel's look: sector colours, texts and icons, their number, text colour and size, go and ring images. */
    public static class Builder {
        Integer[] colors;
        String[] deses;
        List<Bitmap> icons;
        int typeNum = 6;
        int textColor = 0xFF000000;
        float textSize = 36;
        int goImgRes;
        int huanImgRes;

        public Builder setmColors(Integer[] value) {
            colors = value;
            return this;
        }

        public Builder setmDeses(String[] value) {
            deses = value;
            return this;
        }

        public Builder setmIcons(List<Bitmap> value) {
            icons = value;
            return this;
        }

        /** The wheel kind; this stand-in draws the one kind. */
        public Builder setmType(int value) {
            return this;
        }

        public Builder setmTypeNum(int value) {
            typeNum = value;
            return this;
        }

        public Builder setmTextColor(int value) {
            textColor = value;
            return this;
        }

        public Builder setmTextSize(int px) {
            textSize = px;
            return this;
        }

        public Builder setmGoImgRes(int value) {
            goImgRes = value;
            return this;
        }

        public Builder setmHuanImgRes(int value) {
            huanImgRes = value;
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}

// Stand-in for viewanimator's ViewAnimator (com.github.florent37, not served by any registry): the chained
// animate(view).alpha/scale/rotation/translationY...start() calls, run together on Android property animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Each property call adds one ObjectAnimator per view. start gives all of them the same repeat
 * count, and gives the AnimatorSet the duration (300 ms unless set), the delay and the
 * interpolator, then fires onStart and onStop from the set. cancel reaches only the set made by
 * the most recent start.
 */
public class ViewAnimator {
    private final View[] views;
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private long duration = 300;
    private long startDelay;
    private int repeatCount;
    private Interpolator interpolator;
    private AnimationListener.Start startListener;
    private AnimationListener.Stop stopListener;
    private AnimatorSet set;

    private ViewAnimator(View[] views) {
        this.views = views;
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    private ViewAnimator property(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }

    public ViewAnimator alpha(float... values) {
        return property(View.ALPHA, values);
    }

    public ViewAnimator scale(float... values) {
        property(View.SCALE_X, values);
        return property(View.SCALE_Y, values);
    }

    public ViewAnimator rotation(float... values) {
        return property(View.ROTATION, values);
    }

    public ViewAnimator translationX(float... values) {
        return property(View.TRANSLATION_X, values);
    }

    public ViewAnimator translationY(float... values) {
        return property(View.TRANSLATION_Y, values);
    }

    public ViewAnimator duration(long millis) {
        duration = millis;
        return this;
    }

    public ViewAnimator startDelay(long millis) {
        startDelay = millis;
        return this;
    }

    /** Repeats every animation this many more times (ValueAnimator.INFINITE for ever, until cancel). */
    public ViewAnimator repeatCount(int count) {
        repeatCount = count;
        return this;
    }

    public ViewAnimator interpolator(Interpolator value) {
        interpolator = value;
        return this;
    }

    public ViewAnimator onStart(AnimationListener.Start listener) {
        startListener = listener;
        return this;
    }

    public ViewAnimator onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }

    public ViewAnimator start() {
        for (ObjectAnimator a : animators) {
            a.setRepeatCount(repeatCount);
        }
        set = new AnimatorSet();
        set.playTogether(new ArrayList<Animator>(animators));
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        set.start();
        return this;
    }

    public void cancel() {
        if (set != null) {
            set.cancel();
        }
    }
}

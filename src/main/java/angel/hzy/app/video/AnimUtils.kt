/*
 * Factories for the four view-animation types, each passed through setUp for its timing and fill.
 * The parameter order differs between them: offset comes last in the scale, alpha and translate
 * factories, and second in rotateAnim.
 */
package angel.hzy.app.video

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * The parts of the like heart's animation: each runs for time ms after offset ms and keeps its end
 * state.
 */
object AnimUtils {

    /**
     * Rotates from 0 to degrees around the middle of the bottom edge, so the view swings from its
     * base.
     */
    fun rotateAnim(time: Long, offset: Long, degrees: Float): Animation =
        RotateAnimation(0f, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f).setUp(time, offset)

    /**
     * Scales both axes by the same factor around the view's center.
     */
    fun scaleAnim(time: Long, from: Float, to: Float, offset: Long): Animation =
        ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).setUp(time, offset)

    fun alphaAnim(from: Float, to: Float, time: Long, offset: Long): Animation =
        AlphaAnimation(from, to).setUp(time, offset)

    /**
     * This constructor uses absolute pixel deltas, measured from the view's laid-out position.
     */
    fun translationAnim(time: Long, fromX: Float, toX: Float, fromY: Float, toY: Float, offset: Long): Animation =
        TranslateAnimation(fromX, toX, fromY, toY).setUp(time, offset)

    private fun Animation.setUp(time: Long, offset: Long): Animation {
        duration = time
        startOffset = offset
        fillAfter = true
        return this
    }
}

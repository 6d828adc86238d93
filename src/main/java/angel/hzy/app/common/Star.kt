/*
 * mark is the only score state. Its setter clamps and rounds the value, then redraws. onDraw
 * paints five grey stars and covers each with a gold copy clipped to its fill fraction.
 * onTouchEvent turns the touch x position into a mark, which then goes through the same setter.
 */
package angel.hzy.app.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A five-star score bar: mark (0 to 5, halves allowed) stars are filled; when isAllowTouch is set, a touch
 * sets the mark.
 */
class Star @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var isAllowTouch = true

    var mark = 0f
        set(value) {
            // The value is clamped to 0..5, then rounded to the nearest half. For example, 3.3
            // becomes 6.6, rounds to 7 and gives 3.5, while 3.2 becomes 6.4, rounds to 6 and gives
            // 3.0.
            field = (Math.round(value.coerceIn(0f, STAR_NUM.toFloat()) * 2) / 2f)
            invalidate()
        }

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FEC759") }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E1E1E1") }
    private val path = Path()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each star gets 20dp, so the preferred size is 100dp by 20dp unless the parent spec says
        // otherwise.
        val starSize = (20 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(
            resolveSize(starSize * STAR_NUM, widthMeasureSpec),
            resolveSize(starSize, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = width.toFloat() / STAR_NUM
        // The radius fits the smaller of the cell width and the view height, so stars neither
        // overlap nor get cut off at the top and bottom.
        val radius = minOf(cell, height.toFloat()) / 2
        for (i in 0 until STAR_NUM) {
            val cx = cell * i + cell / 2
            val cy = height / 2f
            starPath(cx, cy, radius)
            canvas.drawPath(path, emptyPaint)
            // This is the part of star i to fill: mark 2.5 gives 1, 1, 0.5, 0, 0.
            val fill = (mark - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                canvas.save()
                // Clips to the left part of the star's bounding square, with a width of
                // 2·radius·fill.
                canvas.clipRect(cx - radius, 0f, cx - radius + 2 * radius * fill, height.toFloat())
                canvas.drawPath(path, fillPaint)
                canvas.restore()
            }
        }
    }

    private fun starPath(cx: Float, cy: Float, radius: Float) {
        path.reset()
        for (i in 0 until 10) {
            // The ten points alternate between the outer radius and an inner radius of 0.4·radius.
            // They are 36° apart and start at -90°, so the first tip points up.
            val r = if (i % 2 == 0) radius else radius * 0.4f
            val angle = Math.toRadians((i * 36 - 90).toDouble())
            val x = cx + (r * Math.cos(angle)).toFloat()
            val y = cy + (r * Math.sin(angle)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When touch is disabled or the view is unmeasured, returning false lets the event pass
        // on. Otherwise every event, including up, is consumed.
        if (!isAllowTouch || width == 0) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // The position rounds up to the next half star. On a 500px view, x = 130 gives
            // ceil(2.6) = 3, so mark is 1.5. x = 0 gives 0, and positions past the edge are
            // clamped to 5.
            mark = Math.ceil(event.x * STAR_NUM * 2.0 / width).toFloat() / 2
        }
        return true
    }

    companion object {
        private const val STAR_NUM = 5
    }
}

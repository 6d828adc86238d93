/*
 * Draws one white, anti-aliased stroked circle centred in the view. The circle is sized from the
 * smaller side, so it fits non-square bounds.
 */
package angel.hzy.app.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A ring drawn around the view's content (e.g. around a head icon), stroke width 2dp.
 */
class RingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the path, so subtracting its full width keeps it inside the
        // view. For example, a 100×80 view at density 2 has a stroke of 4, giving a radius of (80
        // − 4) / 2 = 38.
        val radius = (minOf(width, height) - paint.strokeWidth) / 2
        // Views no larger than the stroke draw nothing.
        if (radius > 0) canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}

/*
 * Reads android:maxHeight once at construction. In onMeasure it turns the incoming height spec
 * into an AT_MOST spec no taller than that value.
 */
package angel.hzy.app.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A LinearLayout that grows with its content up to android:maxHeight (no limit when unset).
 */
class MaxHeightLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var maxHeight = 0

    init {
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        maxHeight = array.getDimensionPixelSize(0, 0)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // An unset or zero maxHeight leaves measuring unchanged.
        if (maxHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val size = View.MeasureSpec.getSize(heightMeasureSpec)
        // An UNSPECIFIED parent gives no usable size, so maxHeight alone is the cap. Otherwise the
        // smaller value wins: a parent size of 800px with a max of 500px gives AT_MOST 500.
        // EXACTLY specs also become AT_MOST.
        val limit = if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST))
    }
}

/*
 * Builds the floating window's row in code, with no XML. It holds a 36dp image, a single-line name
 * up to 100dp wide and a 24dp close icon, side by side and vertically centred on a rounded dark
 * pill. The three child views are public, so the caller fills them and sets their click handlers.
 */
package angel.hzy.app.float_

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import hzy.app.networklibrary.util.AppUtil

/**
 * The floating chat room window that FloatUtil shows over other screens: room image, room name and a
 * close button.
 */
class FloatViewLayout(context: Context) : LinearLayout(context) {

    val floatImageView = ImageView(context)
    val nameTextView = TextView(context)
    val closeImage = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = AppUtil.dp2px(6f)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            // Black with alpha D9, about 85% opaque.
            setColor(Color.parseColor("#D9000000"))
            // A 24dp radius on a 48dp-tall row (36dp image plus 6dp padding top and bottom) gives
            // fully round ends.
            cornerRadius = AppUtil.dp2px(24f).toFloat()
        }
        val imageSize = AppUtil.dp2px(36f)
        addView(floatImageView, LayoutParams(imageSize, imageSize))
        nameTextView.setTextColor(Color.WHITE)
        nameTextView.textSize = 13f
        nameTextView.maxWidth = AppUtil.dp2px(100f)
        nameTextView.setSingleLine()
        // The margins reuse the 6dp padding to space the name from the image and from the close
        // icon.
        addView(nameTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = padding
            rightMargin = padding
        })
        closeImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        val closeSize = AppUtil.dp2px(24f)
        addView(closeImage, LayoutParams(closeSize, closeSize))
    }
}

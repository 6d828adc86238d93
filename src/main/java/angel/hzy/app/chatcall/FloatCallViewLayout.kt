/*
 * Builds both call variants in code and adds both as children of this frame, where they overlap at
 * the top-left. Nothing here sets visibility, video, avatar or text; those are filled from outside
 * through the public fields. The video variant is a black 90×160 dp frame with the remote video
 * filling it, a 32×48 dp local view in the top end corner and the time text at the bottom. The
 * voice variant is a white rounded card with a 48 dp image above the text.
 */
package angel.hzy.app.chatcall

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.rtmp.ui.TXCloudVideoView

import hzy.app.networklibrary.util.AppUtil

/**
 * The floating call window that FloatChatCallUtil shows over other screens while a call runs: for a
 * video call the other side's video with the own preview in its corner, for a voice call the other
 * side's avatar; both with the call time.
 */
class FloatCallViewLayout(context: Context) : FrameLayout(context) {

    /**
     * The black background shows while no remote video is drawn.
     */
    val floatViewLayoutVod = FrameLayout(context)
    val floatVideoViewVod = TXCloudVideoView(context)
    /**
     * This view is the own preview, inset 6 dp from the top end corner of the video frame.
     */
    val floatVideoViewVodLocal = TXCloudVideoView(context)
    /**
     * White 12 sp text drawn over the video, 6 dp above the bottom.
     */
    val nameTextViewVod = TextView(context)

    val floatViewLayoutYuyin = LinearLayout(context)
    val floatImageView = ImageView(context)
    val nameTextView = TextView(context)

    init {
        // The 6 dp unit is reused: once for the margins of the video variant, doubled (12 dp) as
        // the card's inner padding.
        val padding = AppUtil.dp2px(6f)
        floatViewLayoutVod.setBackgroundColor(Color.BLACK)
        floatViewLayoutVod.addView(floatVideoViewVod, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        floatViewLayoutVod.addView(floatVideoViewVodLocal,
            LayoutParams(AppUtil.dp2px(32f), AppUtil.dp2px(48f), Gravity.END or Gravity.TOP).apply { setMargins(padding, padding, padding, padding) })
        nameTextViewVod.setTextColor(Color.WHITE)
        nameTextViewVod.textSize = 12f
        floatViewLayoutVod.addView(nameTextViewVod,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply { bottomMargin = padding })
        // A fixed 90×160 dp frame gives a 9:16 portrait window whatever the video size.
        addView(floatViewLayoutVod, LayoutParams(AppUtil.dp2px(90f), AppUtil.dp2px(160f)))

        floatViewLayoutYuyin.orientation = LinearLayout.VERTICAL
        floatViewLayoutYuyin.gravity = Gravity.CENTER_HORIZONTAL
        floatViewLayoutYuyin.setPadding(padding * 2, padding * 2, padding * 2, padding * 2)
        // Rounded white card with an 8 dp corner radius.
        floatViewLayoutYuyin.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = AppUtil.dp2px(8f).toFloat()
        }
        floatViewLayoutYuyin.addView(floatImageView, LinearLayout.LayoutParams(AppUtil.dp2px(48f), AppUtil.dp2px(48f)))
        // Dark grey text, readable on the white card.
        nameTextView.setTextColor(Color.parseColor("#333333"))
        nameTextView.textSize = 12f
        floatViewLayoutYuyin.addView(nameTextView,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = padding })
        // The voice card wraps its content, so its size follows the text length.
        addView(floatViewLayoutYuyin, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}

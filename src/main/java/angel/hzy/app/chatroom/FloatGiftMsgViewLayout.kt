/*
 * Inflates the gift banner into this frame and exposes its views as fields for the code that fills
 * and floats it: the sender's row, the message text, and the gift image with its count.
 */
package angel.hzy.app.chatroom

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import angel.hzy.app.R

import com.opensource.svgaplayer.SVGAImageView

/**
 * The gift banner that FloatGiftMsgUtil floats over the room: sender (avatar, frame, title, name),
 * "送给 receiver：gift", the gift image and its count.
 */
class FloatGiftMsgViewLayout(context: Context) : FrameLayout(context) {

    /**
     * Kotlin runs init blocks and property initializers in source order, so this inflation must
     * stay above the findViewById fields or every lookup fails.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.chatroom_layout_float_gift_msg, this, true)
    }

    val floatLayout: LinearLayout = findViewById(R.id.float_layout)
    val floatImageView: ImageView = findViewById(R.id.float_image_view)
    val floatTxkImageView: SVGAImageView = findViewById(R.id.float_txk_image_view)
    val floatJueweiImage: ImageView = findViewById(R.id.float_juewei_image)
    val floatNameText: TextView = findViewById(R.id.float_name_text)
    val floatContentText: TextView = findViewById(R.id.float_content_text)
    val giftFloatImage: ImageView = findViewById(R.id.gift_float_image)
    val giftNumFloatText: TextView = findViewById(R.id.gift_num_float_text)
}

package angel.hzy.app.custom

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import angel.hzy.app.R

/**
 * The new-message banner that FloatMsgUtil floats over the screen: sender avatar, name and a
 * preview of the message.
 */
class FloatMsgViewLayout(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_layout_float_msg, this, true)
    }

    val floatLayout: LinearLayout = findViewById(R.id.float_layout)
    val floatImageView: ImageView = findViewById(R.id.float_image_view)
    val floatNameText: TextView = findViewById(R.id.float_name_text)
    val floatContentText: TextView = findViewById(R.id.float_content_text)
}

/*
 * A FrameLayout that inflates mine_item_user_info_text into itself when constructed.
 */
package angel.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import angel.hzy.app.R

class UserInfoZiliaoLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }


    private fun init(mContext: Context) {
        // Inflating with this as root and attaching returns the root, so the wrap_content params
        // below are set on this layout itself.
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.mine_item_user_info_text, this)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

    }
}

/*
 * A FrameLayout that inflates login_item_select_tag_layout into itself when constructed.
 */
package angel.hzy.app.login

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import angel.hzy.app.R

class LoginTagLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(mContext: Context) {
        // With this as root, inflate attaches and returns this, so the wrap-content params are set
        // on the layout itself.
        LayoutInflater.from(mContext).inflate(R.layout.login_item_select_tag_layout, this).layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

/*
 * Inflates the tag layout directly into this FrameLayout and makes the whole view wrap its
 * content.
 */
package angel.hzy.app.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import angel.hzy.app.R

/**
 * 标签布局: one tag (text_item) with its delete mark (delete_tip_text).
 */
class TagLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Because the root is this view and the layout is attached to it, inflate returns this
        // view, so the wrap-content params apply to the tag itself.
        LayoutInflater.from(context).inflate(R.layout.mine_item_tag_layout, this).layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

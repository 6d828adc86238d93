/*
 * Wraps a fixed item layout in a FrameLayout, inflating it into itself once at construction.
 */
package angel.hzy.app.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import angel.hzy.app.R

/**
 * 标签布局
 */
class MainTagLayout : FrameLayout {

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init(context)
    }

    private fun init(mContext: Context) {
        //动态产生布局
        val view = LayoutInflater.from(mContext).inflate(R.layout.main_item_main_tag_layout, this)
        // inflate with a non-null root attaches to and returns that root, so this sets
        // MainTagLayout's own params to wrap content.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


}

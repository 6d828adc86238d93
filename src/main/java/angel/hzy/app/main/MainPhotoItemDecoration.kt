package angel.hzy.app.main

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.util.AppUtil

/**
 * Lets each head icon after the first overlap its left neighbour by 10dp.
 */
class MainPhotoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = -AppUtil.dp2px(10f)
        }
    }
}

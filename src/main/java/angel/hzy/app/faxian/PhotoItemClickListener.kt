/*
 * Item-click listener for the base recycler adapter; its handler takes no action for any position.
 */
package angel.hzy.app.faxian

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter

class PhotoItemClickListener : BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
    }
}

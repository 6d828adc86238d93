/*
 * Chat room message item listener that passes long presses to the base adapter interface's default
 * handling and does nothing on a plain tap.
 */
package angel.hzy.app.chatroom

import androidx.recyclerview.widget.RecyclerView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter

//信息的监听
class ChatRoomCommentItemClickListener : BaseRecyclerAdapter.OnItemClickListener{
    override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
        super.onItemLongClickListener(position, holder)
    }

    override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {

    }
}

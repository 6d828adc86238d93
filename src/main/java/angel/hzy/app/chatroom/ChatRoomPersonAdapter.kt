/*
 * Recycler adapter that shows each person's head icon as a circular image. It reads entries from
 * the separate list given to the constructor, not from the data handed to the base adapter. The
 * base class calls getViewHolder to build holders and initView to bind them.
 */
package angel.hzy.app.chatroom

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView

import java.util.ArrayList

class ChatRoomPersonAdapter : BaseRecyclerAdapter<PersonInfoBean> {

    /**
     * Untyped list. Each element is cast to PersonInfoBean when bound, so every element at a bound
     * position must be one.
     */
    private var list: ArrayList<*>? = null

    constructor(list: ArrayList<*>, layoutId: Int, data: MutableList<PersonInfoBean>?) : super(layoutId, data){
        this.list = list
    }

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            val itemView = holder.itemView
            // The position indexes the constructor list. It must be at least as long as the item
            // count the base adapter reports, or the lookup throws.
            val info: PersonInfoBean = list!![position] as PersonInfoBean
            val headIconImg = itemView.findViewById<CircleImageView>(R.id.header_icon_img_room_guanzhong)
            headIconImg.setCircleImageUrl(info.headIcon)
        }
    }
}

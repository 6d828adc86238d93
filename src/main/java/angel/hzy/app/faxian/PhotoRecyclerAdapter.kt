/*
 * Binds each media URL string of one post into a grid cell. The cell is sized from shared width
 * and height holders. It gets a rounded image, using the thumbnail URL for video posts, and a
 * video marker shown only for video posts. A click listener is attached to each cell. Because the
 * sizes are read through Ref holders on every bind, a width changed by PhotoGifCallback takes
 * effect when the grid is rebound.
 */
package angel.hzy.app.faxian

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLRound

import kotlin.jvm.internal.Ref

/**
 * initView reads items from `list`, while `list2` goes to the base adapter; positions must be
 * valid in `list`.
 */
class PhotoRecyclerAdapter(val fragment: DongtaiListFragment, val list: ArrayList<*>, val itemWidth: Ref.IntRef, val itemHeight: Ref.IntRef, val outInfo: DataInfoBean, val radius: Int, i: Int, list2: List<String>) : BaseRecyclerAdapter<String>(i, list2) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView

            val info = list[position] as String
            itemView.findViewById<FrameLayout>(R.id.image_root_layout).viewSetLayoutParamsWh(itemWidth.element, itemHeight.element)
            val headIcon = itemView.findViewById<ImageView>(R.id.image)
            headIcon.setImageURLRound(if (outInfo.isVideo != 0) info + getOssVodThumb() else info, radius, true)
            if (outInfo.isVideo == 0) {
                // INVISIBLE keeps the marker's layout space, so image cells and video cells stay
                // the same size.
                itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.vod_tip_img).visibility = View.VISIBLE
            }
            // A new listener is created on each bind, capturing this cell's view and position.
            itemView.findViewById<ImageView>(R.id.image).setOnClickListener(PhotoClickListener(this, info, itemView, position))
        }
    }
}

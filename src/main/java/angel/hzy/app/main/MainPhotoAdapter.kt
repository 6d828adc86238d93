/*
 * Binds each position to a round head icon. On every bind it sizes the cell root to an itemWH
 * square and the icon to an imgWH square, then loads headIcon with a default picture. Icons are
 * read from mList, while list is the list handed to the base adapter.
 */
package angel.hzy.app.main

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.CircleImageView

/**
 * The row of round head icons of the quick-chat cards: each cell itemWH square, its icon imgWH.
 */
class MainPhotoAdapter(
    private val mList: ArrayList<PersonInfoBean>,
    private val itemWH: Int,
    private val imgWH: Int,
    textSize: Int,
    minImgWH: Int,
    layoutId: Int,
    list: ArrayList<PersonInfoBean>
) : BaseRecyclerAdapter<PersonInfoBean>(layoutId, list) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        // The sizes are set on each bind, so a recycled view always gets this adapter's
        // dimensions.
        viewSetLayoutParamsWh(itemView.findViewById<FrameLayout>(R.id.photo_root_layout), itemWH, itemWH)
        val icon = itemView.findViewById<CircleImageView>(R.id.header_icon_img)
        viewSetLayoutParamsWh(icon, imgWH, imgWH)
        icon.setCircleImageUrl(mList[position].headIcon, R.drawable.morentouxiang_update)
    }
}

/*
 * Binds each person row in a recycler list: a circular avatar with a default image, the nickname,
 * and the age in a label. The label's selected state is set from the sex code. Rows are read from
 * the `list` constructor argument by position, while the base adapter is given `i` and `list2`.
 */
package angel.hzy.app.faxian

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

/**
 * initView indexes `list`, not `list2`, so every position the base adapter binds must be valid in
 * `list` and hold a PersonInfoBean there.
 */
internal class DongtaiPersonAdapter(private val list: ArrayList<*>, i: Int, list2: List<PersonInfoBean>) : BaseRecyclerAdapter<PersonInfoBean>(i, list2) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)


    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            // The cast throws if the element at this position is not a PersonInfoBean.
            val info = list[position] as PersonInfoBean
            // 头像
            setCircleImageUrl(itemView.findViewById<CircleImageView>(R.id.header_icon_img_tuijian), info.headIcon, R.drawable.morentouxiang_update)
            // 昵称
            itemView.findViewById<TextViewApp>(R.id.name_text_tuijian).text = info.nickname
            //年龄
            itemView.findViewById<TextViewApp>(R.id.sex_age_text_tuijian).text = info.age.toString()
            // Selected only for sex codes 1 and 3, so a code of 2 or 0 leaves the label
            // unselected.
            itemView.findViewById<TextViewApp>(R.id.sex_age_text_tuijian).isSelected = (info.sex == 1 || info.sex == 3)

        }
    }
}

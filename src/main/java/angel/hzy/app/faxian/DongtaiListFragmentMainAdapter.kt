/*
 * Binds each feed post in a RecyclerView row, using the shared dataList as the source for each
 * position. A full bind fills every view in the row, including the avatar, age, city, time,
 * photos, text, mentions, area, counts and action icons. A payload bind only rewrites the comment
 * count. The adapter hands the inner recycler views to the owning DongtaiListFragment to set up.
 * It also gives each click listener the adapter, the position at bind time and the bean, so a
 * listener can reach the fragment and update the row.
 */
package angel.hzy.app.faxian

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.ExpandTextView

/**
 * dataList is read by position in both bind paths, so it must hold the same items in the same
 * order as the data passed to the base adapter.
 */
class DongtaiListFragmentMainAdapter(
    private val owner: DongtaiListFragment,
    private val dataList: ArrayList<DataInfoBean>,
    private val paddingTop: Int,
    internal val eventType: String,
    layoutId: Int,
    data: List<DataInfoBean>
) :
    BaseRecyclerAdapter<DataInfoBean>(layoutId, data) {

    /**
     * Exposes the owner so the listener classes, which receive only this adapter, can reach the
     * fragment.
     */
    internal val fragment: DongtaiListFragment get() = owner

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        LogUtil.show("payloads:${payloads.size}  position:$position ", "onBindViewHolder")
        // An empty payload list means a normal full bind. A non-empty list means a partial
        // refresh, which skips rebinding images and text.
        if (payloads.isNullOrEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val realPosition = getRealPosition(holder)
            // realPosition must fall in 0..dataList.size-1. Otherwise the payloads are ignored.
            if (realPosition >= 0 && realPosition <= dataList.size - 1) {
                holder.itemView.apply {
                    val bean = dataList[position]
                    //属于部分刷新
                    payloads.forEach {
                        LogUtil.show("payloadsItem:$it", "onBindViewHolder")

                        // Only the "refreshCommentNum" payload is handled, and any other payload
                        // value does nothing. A count of 0 shows the label "评论", and 7 shows "7".
                        if (it == "refreshCommentNum") {
                            val pinglun = findViewById<TextViewApp>(R.id.pinglun_text)
                            pinglun.text = if (bean.commentNum<=0) "评论" else "${bean.commentNum}"
                        }

                    }

                }
            }
        }
    }

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val bean = dataList[position]
            holder.itemView.apply {
                // The recommended-person strip appears only on row 0, only when the owner flag is
                // set and only when that post has praises. Every other case hides it explicitly,
                // because a recycled row may still show it.
                if (owner.isShowTuijianPerson && position == 0 && bean.praiseList.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.tuijian_person_layout).visibility =
                        View.VISIBLE
                    /** 推荐人数 */
                    owner.initMainPersonRecyclerAdapter(
                        findViewById(R.id.recycler_view_person),
                        bean.praiseList,
                        bean
                    )
                } else {
                    findViewById<LinearLayout>(R.id.tuijian_person_layout).visibility = View.GONE
                }

                // Row 0 gets no top padding and every later row gets paddingTop, which spaces the
                // posts apart.
                if (position == 0) {
                    findViewById<LinearLayout>(R.id.content_parent_layout).setPadding(0, 0, 0, 0)
                } else {
                    findViewById<LinearLayout>(R.id.content_parent_layout).setPadding(
                        0,
                        paddingTop,
                        0,
                        0
                    )
                }

                /** 头像 */
                val headIcon = findViewById<CircleImageView>(R.id.header_icon_img)
                headIcon.setCircleImageUrl(bean.headIcon)
                headIcon.setOnClickListener(UserClickListener(this@DongtaiListFragmentMainAdapter, position, bean))
                /** 昵称 */
                findViewById<TextViewApp>(R.id.name_text).text = bean.nickname
                /** 性别 */
                findViewById<TextViewApp>(R.id.sex_age_text).text = bean.userAge.toString()
                // Sex values 1 and 3 select the age label, and any other value deselects it.
                findViewById<TextViewApp>(R.id.sex_age_text).isSelected = when (bean.sex) {
                    1,3 -> true
                    else -> false
                }

                // The city icon and city text are shown or hidden together, and both branches set
                // visibility because rows are reused.
                if (bean.userCity.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.city_tip_img_dongtai_list).visibility = View.GONE
                    findViewById<TextViewApp>(R.id.city_tip_text_dongtai_list).visibility =
                        View.GONE
                } else {
                    findViewById<ImageView>(R.id.city_tip_img_dongtai_list).visibility =
                        View.VISIBLE
                    findViewById<TextViewApp>(R.id.city_tip_text_dongtai_list).visibility =
                        View.VISIBLE
                    findViewById<TextViewApp>(R.id.city_tip_text_dongtai_list).text =
                        bean.userCity
                }

                /** 发布时间 */
                findViewById<TextViewApp>(R.id.time_text_bot).visibility = View.VISIBLE
                findViewById<TextViewApp>(R.id.time_text_bot).text =
                    bean.createTime.timToLong().toSumTime()

                /** 动态图片 */
                val mPhotoList =
                    AppUtil.getPhotoRealList(if (bean.isVideo == 0) bean.photo else bean.url)
                if (mPhotoList.isEmpty()) {
                    findViewById<RecyclerView>(R.id.recycler_view_photo).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.recycler_view_photo).visibility = View.VISIBLE
                    owner.initMainPhotoRecyclerAdapter(
                        findViewById(R.id.recycler_view_photo),
                        mPhotoList,
                        bean
                    )
                }

                /** 动态正文内容 */
                val content = bean.content ?: ""
                findViewById<ExpandTextView>(R.id.content_text).visibility =
                    if (content.isEmpty()) View.GONE else View.VISIBLE
                val textw = AppUtil.getDisplayW()
                findViewById<ExpandTextView>(R.id.content_text).initWidth(textw)

                findViewById<ExpandTextView>(R.id.content_text).maxLines = 5

                // *核心
                if (bean.isExpand) {
                    findViewById<ExpandTextView>(R.id.content_text).setExpandText(content)
                } else {
                    findViewById<ExpandTextView>(R.id.content_text).setCloseText(content)
                }

                findViewById<ExpandTextView>(R.id.content_text).setmButtonClickListener(ExpandButtonClickListener(this, this@DongtaiListFragmentMainAdapter, position, bean))

                // This must run after setExpandText/setCloseText, because it takes the text
                // already set and rebuilds it with the mentions. atNames and atIds are filled in
                // the same order, so index i of one pairs with index i of the other. For example,
                // two mentions give ["@a", "@b"] and [id_a, id_b].
                if (bean.atInfo.isNotEmpty()) {
                    val atNames = arrayListOf<String>()
                    val atIds = arrayListOf<Int>()
                    bean.atInfo.forEach { f ->
                        atNames.add("@"+f.userInfo.nickname)
                        atIds.add(f.userInfo.userId)
                    }

                    findViewById<ExpandTextView>(R.id.content_text).text =
                        AppUtil.putStrMultiAte(
                            findViewById<ExpandTextView>(R.id.content_text),
                            owner.getMContext(),
                            atNames.toTypedArray(),
                            atIds.toTypedArray(),
                            findViewById<ExpandTextView>(R.id.content_text).text,
                            eventType,
                            R.color.main_color
                        )
                }



                /** 地址 */
                findViewById<TextViewApp>(R.id.dongtai_weizhi_text).text = bean.area
                // INVISIBLE keeps the area label's space in the layout when the area is null or
                // empty, while GONE would collapse it.
                findViewById<TextViewApp>(R.id.dongtai_weizhi_text).visibility =
                    if (bean.area.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

                /** 评论数 */
                findViewById<TextViewApp>(R.id.pinglun_text).text = if (bean.commentNum <= 0) "评论" else "${bean.commentNum}"
                /** 点赞数 */
                findViewById<TextViewApp>(R.id.dianzan_text).text = if (bean.praiseNum <= 0) "点赞" else "${bean.praiseNum}"
                // Any non-zero isPraise marks the like layout as selected.
                findViewById<LinearLayout>(R.id.dianzan_layout).isSelected = if (bean.isPraise==0) false else true


                findViewById<LinearLayout>(R.id.pinglun_layout).setOnClickListener(PostClickListener(this@DongtaiListFragmentMainAdapter, position, bean))
                findViewById<LinearLayout>(R.id.dianzan_layout).setOnClickListener(LikeClickListener(this, this@DongtaiListFragmentMainAdapter, position, bean))
                // The delete icon shows when owner.isFromUserInfoMine is set. It also shows when
                // owner.isFromUserInfo is set, the logged-in id equals owner.userId and
                // bean.isPresentUser is non-zero. Every other case hides it.
                findViewById<ImageView>(R.id.delete_tip_img).visibility = if (!owner.isFromUserInfoMine && (!(owner.isFromUserInfo && getUserId(owner.getMContext()) == owner.userId && bean.isPresentUser != 0))) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.delete_tip_img).setOnClickListener(DeleteClickListener(this@DongtaiListFragmentMainAdapter, position, bean))
                // The more icon shows only outside the isFromUserInfoMine screen, for a post with
                // isPresentUser == 0 whose userId differs from the logged-in id.
                findViewById<ImageView>(R.id.more_tip_img).visibility = if (!owner.isFromUserInfoMine && (bean.isPresentUser == 0 && getUserId(owner.getMContext()) != bean.userId)) View.VISIBLE else View.GONE
                findViewById<ImageView>(R.id.more_tip_img).setOnClickListener(MoreClickListener(this, this@DongtaiListFragmentMainAdapter, position, bean))
            }
        }
    }


}

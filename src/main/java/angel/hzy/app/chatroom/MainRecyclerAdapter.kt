/*
 * Binds each chat-room user row from a PersonInfoBean in three ways. initView draws the whole row.
 * onBindViewHolder with a "voiceAnim" payload updates only the speaking indicator.
 * onViewAttachedToWindow reloads the avatar frame each time a row is attached. Rows are read from
 * `list` by adapter position, and the voice_tip_view's tag holds the running pulse animation,
 * which every bind path checks before starting or cancelling it. Because holders are recycled,
 * each branch sets visibility and colour explicitly rather than relying on layout defaults.
 */
package angel.hzy.app.chatroom

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import com.github.florent37.viewanimator.ViewAnimator
import com.opensource.svgaplayer.SVGAImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

/**
 * `list` is the data every bind method indexes by adapter position, while `items` goes to the base
 * class, so the two are expected to hold the same rows in the same order.
 */
class MainRecyclerAdapter(
    private val fragment: ChatRoomFragment,
    private val list: ArrayList<PersonInfoBean>,
    layoutId: Int,
    items: List<PersonInfoBean>
) : BaseRecyclerAdapter<PersonInfoBean>(
    layoutId,
    items
) {

    /**
     * 返回ViewHolder
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    /**
     * 显示View
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Logs every partial-bind call, so a full rebind shows up here with payloads:0.
        LogUtil.show("payloads:${payloads.size}  position:${position} ", "onBindViewHolder")
        // No payload means a full bind, handed to the base two-argument overload; only non-empty
        // payloads take the partial path below.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val realPosition = getRealPosition(holder)
            // For an empty list the range is 0..-1, so nothing is updated.
            if (realPosition in 0..(list.size - 1)) {
                val itemView = holder.itemView
                val bean = list[position]
                // Several payloads can be merged into one call, so each is handled in turn; any
                // value other than "voiceAnim" is ignored.
                for (payloadsItem in payloads) {
                    LogUtil.show("payloadsItem:${payloadsItem}", "onBindViewHolder")
                    when (payloadsItem) {
                        "voiceAnim" -> {
                            // Same speaking-indicator logic as initView, repeated here so a voice
                            // change only touches voice_tip_view and leaves the avatar and labels
                            // alone.
                            if (bean.isEmpty != 0) {
                                itemView.findViewById<View>(R.id.voice_tip_view).visibility =
                                    View.INVISIBLE
                            } else {
                                itemView.findViewById<View>(R.id.voice_tip_view).visibility =
                                    if (bean.isVoiceing != 0) View.VISIBLE else View.INVISIBLE
                                if (bean.isVoiceing != 0) {
                                    // A non-null tag means a pulse is already running, so a
                                    // repeated "voiceAnim" payload does not stack a second
                                    // infinite animation.
                                    if (itemView.findViewById<View>(R.id.voice_tip_view).tag == null) {
                                        // Pulse fades alpha 1 to 0.1 while scaling 0.8 to 1 over
                                        // 500 ms and repeats forever, so it must be cancelled
                                        // explicitly.
                                        val tiaoyueAnim = ViewAnimator
                                            .animate(itemView.findViewById<View>(R.id.voice_tip_view))
                                            .alpha(1f, 0.1f) // 透明
                                            .scale(0.8f, 1f) // 缩放
                                            .repeatCount(ValueAnimator.INFINITE)
                                            .duration(500L) // 设置动画执行时间
                                            .start()
                                        itemView.findViewById<View>(R.id.voice_tip_view).tag =
                                            tiaoyueAnim
                                    }
                                } else {
                                    // The type check keeps the cast from failing if the tag holds
                                    // some other object.
                                    if (itemView.findViewById<View>(R.id.voice_tip_view).tag != null
                                        && (itemView.findViewById<View>(R.id.voice_tip_view).tag) is ViewAnimator
                                    ) {
                                        (itemView.findViewById<View>(R.id.voice_tip_view).tag as ViewAnimator).cancel()
                                    }
                                    // Clearing the tag lets the next speaking update start a fresh
                                    // animation.
                                    itemView.findViewById<View>(R.id.voice_tip_view).tag = null
                                }
                            }


                        }
                    }
                }
            }

        }
    }

    /**
     * Shows or stops the avatar frame again every time a row is attached, using the holder's
     * current adapter position.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        //当子View Attach到父View的时候调用
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            val position = holder.adapterPosition
            LogUtil.show("holder.adapterPosition:${position}", "onViewAttachedToWindow")
            // adapterPosition is -1 when the holder has no position, which this range check
            // rejects.
            if (position in 0..(list.size - 1)) {
                val bean = list[position]
                // Frame comes from avatarFrameInfo.gifUrl and is loaded into the SVGA view; the
                // fragment's context must be an Activity for the cast to succeed.
                if (null != bean.avatarFrameInfo) {
                    itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_room).visibility =
                        View.VISIBLE
                    //加载头像框
                    ModuleUtil.loadGiftAnimation(
                        fragment.mContext as Activity,
                        bean.avatarFrameInfo.gifUrl,
                        "",
                        itemView.findViewById(R.id.header_icon_img_txk_room)
                    )
                } else {
                    // Without a frame, any animation left from a previous row is stopped before
                    // the view is hidden.
                    itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_room)
                        .stopAnimation(true)
                    itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_room).visibility =
                        View.INVISIBLE
                }
            }
        }
    }

    /**
     * 显示View
     */
    override fun initView(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Full bind; holders that are not MainViewHolder are left untouched.
        if (holder is MainViewHolder) {
            val itemView = holder.itemView
            val bean = list[position]
            //头像部分
            if (bean.isEmpty != 0) {
                // isEmpty != 0 marks a row with no user: the avatar, frame, badges, name and mute
                // icon are hidden and only the kongwei_tip_layout and dianji_shangmai_tip_text are
                // shown.
                itemView.findViewById<View>(R.id.voice_tip_view).visibility = View.INVISIBLE
                itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_room).visibility =
                    View.GONE
                itemView.findViewById<CircleImageView>(R.id.header_icon_img_room).visibility =
                    View.GONE
                itemView.findViewById<FrameLayout>(R.id.kongwei_tip_layout).visibility =
                    View.VISIBLE
                itemView.findViewById<TextViewApp>(R.id.guanliyuan_tip_text_room).visibility =
                    View.GONE
                itemView.findViewById<TextViewApp>(R.id.fangzhu_tip_text_room).visibility =
                    View.GONE
                itemView.findViewById<TextViewApp>(R.id.name_text_room).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.juewei_tip_img_room).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.jingyin_tip_img_room).visibility = View.GONE
                itemView.findViewById<TextViewApp>(R.id.dianji_shangmai_tip_text).visibility =
                    View.VISIBLE
            } else {
                // For a user row, voice_tip_view is visible only while isVoiceing is non-zero, and
                // the tag check below keeps at most one pulse animation per view.
                itemView.findViewById<View>(R.id.voice_tip_view).visibility =
                    if (bean.isVoiceing != 0) View.VISIBLE else View.INVISIBLE
                if (bean.isVoiceing != 0) {
                    if (itemView.findViewById<View>(R.id.voice_tip_view).tag == null) {
                        val tiaoyueAnim = ViewAnimator
                            .animate(itemView.findViewById<View>(R.id.voice_tip_view))
                            .alpha(1f, 0.1f) // 透明
                            .scale(0.8f, 1f) // 缩放
                            .repeatCount(ValueAnimator.INFINITE)
                            .duration(500L) // 设置动画执行时间
                            .start()
                        itemView.findViewById<View>(R.id.voice_tip_view).tag = tiaoyueAnim
                    }
                } else {
                    if (itemView.findViewById<View>(R.id.voice_tip_view).tag != null
                        && (itemView.findViewById<View>(R.id.voice_tip_view).tag) is ViewAnimator
                    ) {
                        (itemView.findViewById<View>(R.id.voice_tip_view).tag as ViewAnimator).cancel()
                    }
                    // Tag is reset whether or not an animation was found, so the next speaking
                    // state starts cleanly.
                    itemView.findViewById<View>(R.id.voice_tip_view).tag = null
                }

                // Mute icon shows when either isBlanking or isBannedToPost is non-zero, for
                // example 0 and 1 shows it.
                itemView.findViewById<ImageView>(R.id.jingyin_tip_img_room).visibility =
                    if (bean.isBlanking != 0 || bean.isBannedToPost != 0) View.VISIBLE else View.GONE
                itemView.findViewById<CircleImageView>(R.id.header_icon_img_room).visibility =
                    View.VISIBLE
                itemView.findViewById<FrameLayout>(R.id.kongwei_tip_layout).visibility = View.GONE
                // Second argument 0 is passed unchanged to setCircleImageUrl.
                itemView.findViewById<CircleImageView>(R.id.header_icon_img_room).setCircleImageUrl(
                    bean.headIcon,
                    0
                )
                // Same frame logic as onViewAttachedToWindow, applied here at bind time.
                if (null != bean.avatarFrameInfo) {
                    itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_room).visibility =
                        View.VISIBLE
                    //加载头像框
                    ModuleUtil.loadGiftAnimation(
                        fragment.mContext as Activity,
                        bean.avatarFrameInfo.gifUrl,
                        "",
                        itemView.findViewById(R.id.header_icon_img_txk_room)
                    )
                } else {
                    itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_room)
                        .stopAnimation(true)
                    itemView.findViewById<SVGAImageView>(R.id.header_icon_img_txk_room).visibility =
                        View.INVISIBLE
                }
                itemView.findViewById<TextViewApp>(R.id.guanliyuan_tip_text_room).text = "管理员"
                // Admin label appears only for admins who are not the house user, so isHouseUser=1
                // with isAdmin=1 shows just the owner label and never both.
                itemView.findViewById<TextViewApp>(R.id.guanliyuan_tip_text_room).visibility =
                    if (bean.subjoinParameter.isHouseUser == 0 && bean.subjoinParameter.isAdmin != 0) View.VISIBLE else View.GONE
                itemView.findViewById<TextViewApp>(R.id.fangzhu_tip_text_room).text = "房主"
                // Owner label depends only on isHouseUser, regardless of isAdmin.
                itemView.findViewById<TextViewApp>(R.id.fangzhu_tip_text_room).visibility =
                    if (bean.subjoinParameter.isHouseUser != 0) View.VISIBLE else View.GONE

                // Icon is hidden for a null or empty currentIcoUrl, but setImageURL is still
                // called with that value.
                itemView.findViewById<ImageView>(R.id.juewei_tip_img_room).visibility =
                    if (bean.currentIcoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
                itemView.findViewById<ImageView>(R.id.juewei_tip_img_room)
                    .setImageURL(bean.currentIcoUrl)

                itemView.findViewById<TextViewApp>(R.id.name_text_room).text = bean.nickname
                itemView.findViewById<TextViewApp>(R.id.name_text_room).visibility = View.VISIBLE
                // With a useInColorNickName entry, its colorValue is passed to
                // AppUtil.setNichengYanse with white as the resource argument; otherwise the name
                // is set to white so a recycled row does not keep the previous user's colour.
                if (null != bean.useInColorNickName)
                    AppUtil.setNichengYanse(
                        fragment.mContext as Context,
                        bean.useInColorNickName.colorValue,
                        itemView.findViewById(R.id.name_text_room),
                        R.color.white
                    )
                else itemView.findViewById<TextViewApp>(R.id.name_text_room)
                    .setTextColor(itemView.resources.getColor(R.color.white))
                // Hidden for user rows, because the empty-row branch turns it on and a recycled
                // holder would otherwise keep it.
                itemView.findViewById<TextViewApp>(R.id.dianji_shangmai_tip_text).visibility =
                    View.GONE
            }
        }
    }


}

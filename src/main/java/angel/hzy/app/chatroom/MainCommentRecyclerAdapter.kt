/*
 * Binds chat-room public-screen messages (JPushBean) into one shared row layout, picking which
 * frame to show from pushType. A pushType of -1 shows a tip frame with plain text; every other
 * value shows a message frame with avatar, optional avatar-frame animation, optional bubble
 * background, styled nickname and, for pushType 16, a gift line. initView does the full bind.
 * onViewAttachedToWindow reloads only the avatar-frame and bubble animations when a row comes back
 * on screen. Both methods read the row from the constructor's list by position, not from the base
 * class data, so the two must stay in the same order.
 */
package angel.hzy.app.chatroom

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import com.opensource.svgaplayer.SVGAImageView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

//公屏评论区循环
class MainCommentRecyclerAdapter(
    private val fragment: ChatRoomFragment,
    private val list: ArrayList<*>, private val dp10: Int, private val dp4: Int,private val dp12: Int,
    layoutId: Int, data: List<JPushBean>
) :
    BaseRecyclerAdapter<JPushBean>(layoutId, data) {

    /**
     * Read-only access to the owning fragment.
     */
    val chatRoomFragment: ChatRoomFragment get() = fragment

    /**
     * Every row uses MainViewHolder, which is what the `is MainViewHolder` checks in both bind
     * methods expect.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Runs each time a row re-enters the window. It only restarts animated decorations, because
     * text, colors and click listeners set in initView survive detaching.
     */
    override fun onViewAttachedToWindow(holderParent: RecyclerView.ViewHolder) {
        when (holderParent) {
            is MainViewHolder -> {
                val holder = holderParent.itemView
                // adapterPosition is -1 while the holder is unbound or pending layout, so the
                // range check below skips that case and any stale index past the end of list.
                val position = holderParent.adapterPosition
                LogUtil.show("holder.adapterPosition:" + position, "onViewAttachedToWindow")
                if (position in 0 until list.size) {
                    // The cast throws if list holds anything other than JPushBean at this index.
                    val item = list[position] as JPushBean
                   // Type 13 drives the sjlt avatar-frame view; type 3 drives the ptxx avatar
                   // frame and the bubble. Any other type is left as initView set it.
                   if (item.pushType == 13) {
                        if (item.details.sendUserInfo.avatarFrameInfo != null) {
                            // Restarts the avatar-frame animation from its gifUrl on the sjlt
                            // frame view, passing an empty string as the third argument.
                            ModuleUtil.loadGiftAnimation(
                                fragment.mContext as Activity,
                                item.details.sendUserInfo.avatarFrameInfo.gifUrl,
                                "",
                                holder.findViewById(R.id.header_icon_img_txk_sjlt_comment)
                            )
                            // Shown only after the load is started, so the view never appears
                            // without a source.
                            holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_sjlt_comment).visibility = View.VISIBLE
                        } else {
                            // Without a frame the animation is stopped and the view is made
                            // INVISIBLE rather than GONE, so the avatar keeps its place in the
                            // layout.
                            holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_sjlt_comment).stopAnimation(true)
                            holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_sjlt_comment).visibility = View.INVISIBLE
                        }

                    } else if (item.pushType == 3) {
                        // Same avatar-frame handling as above, but on the ptxx view used by the
                        // message frame in initView.
                        if (item.details.sendUserInfo.avatarFrameInfo != null) {
                            ModuleUtil.loadGiftAnimation(
                                fragment.mContext as Activity,
                                item.details.sendUserInfo.avatarFrameInfo.gifUrl,
                                "",
                                holder.findViewById(R.id.header_icon_img_txk_ptxx_comment)
                            )
                            holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_ptxx_comment).visibility = View.VISIBLE
                        } else {
                            holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_ptxx_comment).stopAnimation(true)
                            holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_ptxx_comment).visibility = View.INVISIBLE
                        }
                        // Mirrors the bubble block in initView so a re-attached row gets its
                        // bubble animation back.
                        if (item.details.sendUserInfo.bubbleInfo != null) {
                            // With a bubble, the frame's own padding and background are cleared so
                            // the bubble view alone draws the backdrop.
                            holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).setPadding(0, 0, 0, 0)
                            holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).setBackgroundResource(0)
                            holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).visibility = View.VISIBLE
                            // An empty or null gifUrl falls back to a static nine-patch built from
                            // the asset qipao.png, with a tighter dp4 content margin.
                            if (item.details.sendUserInfo.bubbleInfo.gifUrl.isNullOrEmpty()){
                                holder.findViewById<LinearLayout>(R.id.putongliaotian_layout_content).viewSetLayoutParamsMarginFrame(dp4, dp4, dp4, dp4)
                                holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).scaleType = ImageView.ScaleType.FIT_XY
                                // The asset stream is opened inside use, which closes it once the
                                // bitmap is decoded.
                                holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).background = AppUtilJava.getNinePatchDrawable(
                                    holder.resources.assets.open("qipao.png").use { BitmapFactory.decodeStream(it) },
                                    fragment.mContext as Context)
                            }else{
                                // An animated bubble gets a wider dp10 margin on every side so the
                                // text sits inside the artwork.
                                holder.findViewById<LinearLayout>(R.id.putongliaotian_layout_content).viewSetLayoutParamsMarginFrame(dp10, dp10, dp10, dp10)
                                holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).scaleType = ImageView.ScaleType.FIT_XY
                                ModuleUtil.loadGiftAnimation(
                                    fragment.mContext as Activity,
                                    item.details.sendUserInfo.bubbleInfo.gifUrl,
                                    "",
                                    holder.findViewById(R.id.qipao_img_ptlt)
                                )
                            }
                        } else {
                            // No bubble: stop any animation left from an earlier row and hide the
                            // view with GONE so it takes no space.
                            holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).stopAnimation(true)
                            holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Full bind for a row. Recycled holders keep every view state from their last row, so each
     * branch sets visibility, text, colors and listeners explicitly instead of relying on layout
     * defaults.
     */
    override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder) {
            is MainViewHolder -> {
                val holder = viewHolder.itemView
                // Unlike onViewAttachedToWindow there is no range check, so position must be a
                // valid index into list.
                val item = list[position] as JPushBean
                // All four frames are hidden first; only jinrufangjian_layout or
                // putongliaotian_layout is shown again below, so shijieliaotian_layout and
                // tongzhixiaoxi_layout stay hidden for every row bound here.
                holder.findViewById<FrameLayout>(R.id.shijieliaotian_layout).visibility=View.GONE
                holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).visibility=View.GONE
                holder.findViewById<FrameLayout>(R.id.tongzhixiaoxi_layout).visibility=View.GONE
                holder.findViewById<FrameLayout>(R.id.jinrufangjian_layout).visibility=View.GONE
                // pushType -1 is the tip row: only content text, tip margins and a click listener.
                if (item.pushType==-1){
                    holder.findViewById<FrameLayout>(R.id.jinrufangjian_layout).visibility=View.VISIBLE
                    if (item.pushType==-1){
                        // The margins are dp12 left and right and dp10 top and bottom, around the
                        // tip background drawable.
                        holder.findViewById<FrameLayout>(R.id.jinrufangjian_layout).viewSetLayoutParamsMarginLinear(dp12, dp10, dp12, dp10)
                        holder.findViewById<FrameLayout>(R.id.jinrufangjian_layout).setBackgroundResource(R.drawable.chatroom_comment_tip_bg)
                    }else{
                        holder.findViewById<FrameLayout>(R.id.jinrufangjian_layout).viewSetLayoutParamsMarginLinear(0, 0, 0, 0)
                        holder.findViewById<FrameLayout>(R.id.jinrufangjian_layout).setBackgroundResource(0)
                    }

                    holder.findViewById<TextViewApp>(R.id.content_text_jrfj_comment).text=item.content
                    // A new listener is built on each bind so the click carries the item now in
                    // this row, not one from a recycled row.
                    holder.findViewById<FrameLayout>(R.id.jinrufangjian_layout).setOnClickListener(JinrufangjianClickListener(this,item))
                }else{
                    // Every pushType other than -1 lands here, including 1, 2, 3, 13 and 16.
                    holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).visibility=View.VISIBLE
                    holder.findViewById<CircleImageView>(R.id.header_icon_img_ptxx_comment).setCircleImageUrl(item.details.sendUserInfo.headIcon)
                    if (item.details.sendUserInfo.avatarFrameInfo != null) {
                        // Same avatar-frame load as in onViewAttachedToWindow; INVISIBLE is used
                        // when there is no frame so the avatar position does not shift.
                        ModuleUtil.loadGiftAnimation(
                            fragment.mContext as Activity,
                            item.details.sendUserInfo.avatarFrameInfo.gifUrl,
                            "",
                            holder.findViewById(R.id.header_icon_img_txk_ptxx_comment)
                        )
                        holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_ptxx_comment).visibility = View.VISIBLE
                    } else {
                        holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_ptxx_comment).stopAnimation(true)
                        holder.findViewById<SVGAImageView>(R.id.header_icon_img_txk_ptxx_comment).visibility = View.INVISIBLE
                    }
                    // Bubble present: clear the frame's padding and background and show the bubble
                    // view, then pick static or animated artwork below.
                    if (item.details.sendUserInfo.bubbleInfo != null) {
                        holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).setPadding(0, 0, 0, 0)
                        holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).setBackgroundResource(0)
                        holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).visibility = View.VISIBLE
                        if (item.details.sendUserInfo.bubbleInfo.gifUrl.isNullOrEmpty()){
                            holder.findViewById<LinearLayout>(R.id.putongliaotian_layout_content).viewSetLayoutParamsMarginFrame(dp4, dp4, dp4, dp4)
                            holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).scaleType = ImageView.ScaleType.FIT_XY
                            // Static bubble: nine-patch decoded from qipao.png and margins of dp4,
                            // for example 4dp converted to pixels on every side.
                            holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).background = AppUtilJava.getNinePatchDrawable(
                                holder.resources.assets.open("qipao.png").use { BitmapFactory.decodeStream(it) },
                                fragment.mContext as Context)
                        }else{
                            // The background is cleared before the animated bubble loads, so a
                            // nine-patch left from a previous row does not show under it.
                            holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).background = null
                            holder.findViewById<LinearLayout>(R.id.putongliaotian_layout_content).viewSetLayoutParamsMarginFrame(dp10, dp10, dp10, dp10)
                            holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).scaleType = ImageView.ScaleType.FIT_XY
                            ModuleUtil.loadGiftAnimation(
                                fragment.mContext as Activity,
                                item.details.sendUserInfo.bubbleInfo.gifUrl,
                                "",
                                holder.findViewById(R.id.qipao_img_ptlt)
                            )
                        }
                    } else {
                        // A holder that showed a bubble gets the plain padding, background and margins back.
                        holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).setPadding(dp4, dp4, dp4, dp4)
                        holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).setBackgroundResource(R.color.chatroom_item_bg)
                        holder.findViewById<LinearLayout>(R.id.putongliaotian_layout_content).viewSetLayoutParamsMarginFrame(0, 0, 0, 0)
                        holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).stopAnimation(true)
                        holder.findViewById<SVGAImageView>(R.id.qipao_img_ptlt).visibility = View.GONE
                    }

                    // The two tip labels get default visibility here each bind; pushType 1 and 2
                    // override it below.
                    holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment_tip_first).visibility=View.GONE
                    holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment_tip).visibility=View.VISIBLE
                    holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment).text= item.details.sendUserInfo.nickname
                    // A colored nickname goes through setNichengYanse with its colorValue and
                    // white as the fallback color resource; otherwise it is reset to plain white
                    // so a recycled row loses any earlier coloring.
                    if (item.details.sendUserInfo.useInColorNickName!=null){
                        AppUtil.setNichengYanse(fragment.mContext as Context,
                            item.details.sendUserInfo.useInColorNickName.colorValue,
                            holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment) as TextView, R.color.white)
                    }else{
                        holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment).setTextColor(holder.resources.getColor(R.color.white))
                    }

                    // The icon shows only when currentIcoUrl is non-empty, though the URL is set
                    // either way.
                    holder.findViewById<ImageView>(R.id.juewei_tip_img_ptxx).visibility= if (!item.details.sendUserInfo.currentIcoUrl.isNullOrEmpty()) View.VISIBLE else View.GONE
                    holder.findViewById<ImageView>(R.id.juewei_tip_img_ptxx).setImageURL(item.details.sendUserInfo.currentIcoUrl)
                    // Gift row: shows gift image and count, and builds the content from the
                    // receiver nickname and gift name.
                    if (item.pushType == 16) {
                        holder.findViewById<ImageView>(R.id.gift_img_comment).visibility = View.VISIBLE
                        holder.findViewById<TextViewApp>(R.id.gift_num_text_comment).visibility = View.VISIBLE

                        // For receiver "A" and gift "B" the text is "送给A：B"; putStrSearch then
                        // colors the "送给" part with color_f09.
                        val string="送给"+item.details.toUserInfo.nickname + "："+item.details.giftInfo.name
                        holder.findViewById<TextViewApp>(R.id.content_text_ptxx_comment).text=
                            AppUtil.putStrSearch(fragment.mContext as Context,"送给",string,R.color.color_f09)

                        // When the receiver has a colored nickname, that nickname is recolored
                        // inside the text already set, so this has to run after the line above.
                        if ( item.details.toUserInfo.useInColorNickName!=null){
                            holder.findViewById<TextViewApp>(R.id.content_text_ptxx_comment)
                                .text=AppUtil.putStrSearchParseColor(holder.findViewById<TextViewApp>(R.id.content_text_ptxx_comment) as TextView,
                                item.details.toUserInfo.nickname,
                                holder.findViewById<TextViewApp>(R.id.content_text_ptxx_comment).text,
                                item.details.toUserInfo.useInColorNickName.colorValue,false,true)
                        }

                        holder.findViewById<ImageView>(R.id.gift_img_comment).setImageURL(item.details.giftInfo.url)
                        // The count is at least 1, so num 0 or below shows "X1" and num 5 shows
                        // "X5".
                        holder.findViewById<TextViewApp>(R.id.gift_num_text_comment).text = "X" + Math.max(
                            1,
                            item.details.num
                        ).toString()
                    } else {
                        // Non-gift rows hide the gift views that a recycled gift row may have left
                        // visible.
                        holder.findViewById<ImageView>(R.id.gift_img_comment).visibility = View.GONE
                        holder.findViewById<TextViewApp>(R.id.gift_num_text_comment).visibility = View.GONE
                        // pushType 1 shows the first tip label and a fixed join text; pushType 2
                        // hides both tip labels and shows a fixed leave text; any other type shows
                        // item.content.
                        if (item.pushType==1){
                            holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment_tip_first).visibility=View.VISIBLE
                            holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment_tip).visibility=View.GONE
                            holder.findViewById<TextViewApp>(R.id.content_text_ptxx_comment).text=" 进入房间"
                        }else if (item.pushType==2){
                            holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment_tip_first).visibility=View.GONE
                            holder.findViewById<TextViewApp>(R.id.name_text_ptxx_comment_tip).visibility=View.GONE
                            holder.findViewById<TextViewApp>(R.id.content_text_ptxx_comment).text=" 离开房间"
                        }else{
                            holder.findViewById<TextViewApp>(R.id.content_text_ptxx_comment).text=item.content
                        }

                    }
                    // Avatar clicks and clicks on the whole message frame get separate listeners,
                    // each rebuilt with this adapter and the current item.
                    holder.findViewById<CircleImageView>(R.id.header_icon_img_ptxx_comment).setOnClickListener(PutongliaotianHeadClickListener(this,item))
                    holder.findViewById<FrameLayout>(R.id.putongliaotian_layout).setOnClickListener(PutongliaotianClickListener(this,item))
                }
            }
        }
    }



}

/*
 * Turns each ChatInfoBean in the shared message list into one of a set of numbered row types and
 * binds that row's views. getItemViewType picks the type from the sender id, msgType and, for
 * msgType 5, a ChatInfoExtBean parsed from the content, which it stores back on the bean. initView
 * first resets shared views and binds the parts every layout may have: avatar, nickname, time
 * divider, read tip and send status. It then calls getItemViewType again and fills the
 * type-specific views. Clicks go to listener classes built with this adapter, the bean, position
 * and holder, while owner supplies long-click, status-icon and photo-list helpers.
 */
package hzy.app.chatlibrary.chat

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.StringUtil
import hzy.app.networklibrary.util.getHideZhenrenTipMsg
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getZhenrenrenzheng
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.util.image.setImageURLGif
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import kotlin.math.abs
import kotlin.math.max

/**
 * The list is the same list passed to owner.dealLongClickListener, so any change to it shows here
 * too. arg4 to arg28 and list2 go unchanged to ChatRecyclerAdapterCustom in the same order. owner,
 * mContext, listener, maxWidth and defaultWidth are internal so that code in this module holding
 * the adapter, such as the click listeners given `this`, can read them. maxWidth and maxHeight
 * bound image and video thumbnails, and dp6 is the corner radius passed for video thumbnails.
 */
class ChatDataAdapter(
    internal val owner: ChatRecyclerDataCustom,
    private val list:ArrayList<ChatInfoBean>,
    internal val mContext:BaseActivity,
    internal val listener:ChatRecyclerDataCustom.ChatDataListener,
    private val isGroup:Boolean,
    private val mediaManager: MediaManager,
    private val eventType:String,
    private val conversationId:String,
    internal val maxWidth:Int,
    private val maxHeight:Int,
    internal val defaultWidth: Int,
    private val dp6: Int,
    arg4: Int,
    arg5: Int,
    arg6: Int,
    arg7: Int,
    arg8: Int,
    arg9: Int,
    arg10: Int,
    arg11: Int,
    arg12: Int,
    arg13: Int,
    arg14: Int,
    arg15: Int,
    arg16: Int,
    arg17: Int,
    arg18: Int,
    arg19: Int,
    arg20: Int,
    arg21: Int,
    arg22: Int,
    arg23: Int,
    arg24: Int,
    arg25: Int,
    arg26: Int,
    arg27: Int,
    arg28: Int,
    list2: List<Int>
) : ChatRecyclerAdapterCustom(
    arg4,
    arg5,
    arg6,
    arg7,
    arg8,
    arg9,
    arg10,
    arg11,
    arg12,
    arg13,
    arg14,
    arg15,
    arg16,
    arg17,
    arg18,
    arg19,
    arg20,
    arg21,
    arg22,
    arg23,
    arg24,
    arg25,
    arg26,
    arg27,
    arg28,
    list2
) {

    /**
     * Row type for a position, checked in a fixed order: system sender or revoked, then "-888"
     * sender, then own message, then everyone else. Own and other bubbles pair up as 5/4 (msgType
     * 2), 7/6 (msgType 4), 9/8 (msgType 3), 11/10, 19/18, 22/21, 25/24 and 3/2, while types 1, 20
     * and 23 are shared by both sides. For example, another user's msgType 2 message with
     * non-empty content gives 4, and the same message from the current user gives 5.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = list[position]
        // This check comes first, so a revoked message always renders as type 1 whatever its
        // msgType or sender, and the content check below is never reached.
        if(bean.sendUserId.toString() == "-999"||bean.isRevocation!=0){
            return 1// 提示消息
        }else if(bean.sendUserId.toString() == "-888"){
            return 20// 用户信息
        }else if(bean.sendUserId.toString() == getUserId(mContext).toString()){
            // Each bubble type needs non-empty content. An own message with null or empty content
            // skips every branch here and ends at the fallback 3.
            if (!bean.content.isNullOrEmpty() && bean.msgType==4) {
                return 7
            }else if (!bean.content.isNullOrEmpty() && bean.msgType==3) {
                return 9
            }else if (!bean.content.isNullOrEmpty() && bean.msgType==2) {
                return 5
            }else if (!bean.content.isNullOrEmpty() && (bean.msgType==6 || bean.msgType==7)) {
                // msgType 6 and 7 render as centered tip rows (type 1), whatever the sender.
                return 1
            }else if (!bean.content.isNullOrEmpty() && bean.msgType==5) {
                // Side effect: the parsed ext bean is written onto the list item and replaces any
                // earlier value on every call. initView reads it later for types 1, 2/3, 10/11,
                // 18/19, 21 to 25, so the parse has to run before those reads. initView meets this
                // by calling getItemViewType itself at the dispatch.
                bean.chatInfoExtBean = AppUtil.getChatExtBean(bean.content)
                if(bean.chatInfoExtBean!=null){
                    // The first info object found wins, in this order: addressInfo, giftInfo,
                    // baoxiangInfo, redPacketInfo, transferInfo. A message carrying both giftInfo
                    // and redPacketInfo therefore becomes 19, not 22.
                    if(bean.chatInfoExtBean!!.addressInfo!=null){
                        return 11
                    }else if(bean.chatInfoExtBean!!.giftInfo!=null){
                        return 19
                    }else if(bean.chatInfoExtBean!!.baoxiangInfo!=null){
                        return 19
                    }else if(bean.chatInfoExtBean!!.redPacketInfo!=null){
                        // A redPacketInfo whose ext msgType is 9 or 10 becomes the shared tip row
                        // 23 instead of an own bubble, so it looks the same for both sides.
                        if(bean.chatInfoExtBean!!.msgType ==9||bean.chatInfoExtBean!!.msgType ==10) {
                            return 23
                        }else{
                            return 22
                        }
                    }else if(bean.chatInfoExtBean!!.transferInfo!=null){
                        return 25
                    }else if(bean.chatInfoExtBean!!.msgType == 9 ||bean.chatInfoExtBean!!.msgType == 10){
                        return 23
                    }else if(bean.chatInfoExtBean!!.msgType ==1){
                        return 1
                    }else if(bean.chatInfoExtBean!!.msgType ==60){
                        return 1
                    }
                }
            }
            // Fallback for own messages: any other msgType, empty content, an ext bean that fails
            // to parse (null) or one matching no branch all render as right-side text.
            return 3
        }else{
            // Mirror of the own-message branch for other senders, with each bubble type one lower:
            // 6 instead of 7, 8 instead of 9, 4 instead of 5, and so on. Types 23 and 1 are the
            // same on both sides.
            if (!bean.content.isNullOrEmpty() && bean.msgType==4) {
                return 6
            }else if (!bean.content.isNullOrEmpty() && bean.msgType==3) {
                return 8
            }else if (!bean.content.isNullOrEmpty() && bean.msgType==2) {
                return 4
            }else if (!bean.content.isNullOrEmpty() && (bean.msgType==6 || bean.msgType==7)) {
                return 1
            }else if (!bean.content.isNullOrEmpty() && bean.msgType==5) {
                // As in the own branch, the parsed ext bean is stored on the item for initView to
                // read.
                bean.chatInfoExtBean = AppUtil.getChatExtBean(bean.content)
                if(bean.chatInfoExtBean!=null){
                    if(bean.chatInfoExtBean!!.addressInfo!=null){
                        return 10
                    }else if(bean.chatInfoExtBean!!.giftInfo!=null){
                        return 18
                    }else if(bean.chatInfoExtBean!!.baoxiangInfo!=null){
                        return 18
                    }else if(bean.chatInfoExtBean!!.redPacketInfo!=null){
                        if(bean.chatInfoExtBean!!.msgType ==9||bean.chatInfoExtBean!!.msgType ==10) {
                            return 23
                        }else{
                            return 21
                        }
                    }else if(bean.chatInfoExtBean!!.transferInfo!=null){
                        return 24
                    }else if(bean.chatInfoExtBean!!.msgType ==9 ||bean.chatInfoExtBean!!.msgType ==10){
                        return 23
                    }else if(bean.chatInfoExtBean!!.msgType ==1){
                        return 1
                    }else if(bean.chatInfoExtBean!!.msgType ==60){
                        return 1
                    }
                }
            }
        }
        // Fallback for messages from other senders, including msgType 5 content that does not
        // parse, is plain left-side text (type 2).
        return 2
    }

    /**
     * Every row is wrapped in MainViewHolder. initView binds only holders of that class, so
     * changing this type without changing the check there leaves rows blank.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * Binds one row. It runs in this order: reset visibility, shared header parts, send status,
     * then the type-specific branch. Beans are changed while binding (imgResources, itemWidth,
     * itemHeight, chatInfoExtBean), so the list items carry view state between binds.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is MainViewHolder){
            val bean = list[position]
            // Holders are reused across positions, so each known root container is forced back to
            // VISIBLE before binding. The safe call skips ids absent from the current row's
            // layout, because findViewById returns null for them.
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_tip_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_chat_user)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_photo_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_photo_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_voice_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_voice_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_vod_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_vod_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_location_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_location_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_mingpian_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_mingpian_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_zixun_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_zixun_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_gift_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_gift_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_gift_right_final_baoxiang)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_gift_left_final_baoxiang)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_zhuanzhang_left_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_zhuanzhang_right_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.root_layout_hongbao_tip_final)?.visibility=View.VISIBLE
            holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_left)?.visibility=View.VISIBLE
            holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_right)?.visibility=View.VISIBLE

            // Avatar: a null or empty sendUserHeadIcon uses the default drawable. Otherwise the
            // URL loads with that drawable as fallback. Clicking always goes to HeadClickListener
            // for this bean and position.
            if(holder.itemView.findViewById<CircleImageView>(R.id.url_image_head_chat)!=null){
                if(bean.sendUserHeadIcon.isNullOrEmpty()){
                    holder.itemView.findViewById<CircleImageView>(R.id.url_image_head_chat).setCircleImageUrl(R.drawable.morentouxiang_update)
                }else{
                    holder.itemView.findViewById<CircleImageView>(R.id.url_image_head_chat).setCircleImageUrl(bean.sendUserHeadIcon,R.drawable.morentouxiang_update)
                }
                holder.itemView.findViewById<CircleImageView>(R.id.url_image_head_chat).setOnClickListener(HeadClickListener(this,bean,position,holder))
            }

            if( holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_left)!=null){
                // A missing nickname shows the app_name string instead. The right-side block below
                // applies the same rule.
                val name=if(bean.sendUserNickname.isNullOrEmpty()){
                    mContext.resources.getString(R.string.app_name)
                }else{
                    bean.sendUserNickname
                }
                holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_left).text=name
                // When useInColorNickName is present, its colorValue is applied through
                // setNichengYanse with white passed as the fallback color. Otherwise the name is
                // reset to white, so a recycled row does not keep another sender's color.
                if(bean.useInColorNickName!=null){
                    AppUtil.setNichengYanse(mContext,bean.useInColorNickName!!.colorValue,holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_left),R.color.white)
                }else{
                    holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_left).
                    setTextColor(holder.itemView.resources.getColor(R.color.white))
                }
                // The left name row is always hidden for the current user's messages. For other
                // senders it shows only in group chats.
                if(bean.sendUserId.toString() == getUserId(mContext).toString()){
                    holder.itemView.findViewById<LinearLayout>(R.id.name_text_chat_layout_left).visibility=View.GONE
                }else{
                    holder.itemView.findViewById<LinearLayout>(R.id.name_text_chat_layout_left).visibility=if(isGroup) View.VISIBLE else View.GONE
                }
            }
            if( holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_right)!=null){
                val name=if(bean.sendUserNickname.isNullOrEmpty()){
                    mContext.resources.getString(R.string.app_name)
                }else{
                    bean.sendUserNickname
                }
                holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_right).text=name
                if(bean.useInColorNickName!=null){
                    AppUtil.setNichengYanse(mContext,bean.useInColorNickName!!.colorValue,holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_right),R.color.white)
                }else{
                    holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_final_right).
                    setTextColor(holder.itemView.resources.getColor(R.color.white))
                }
                // The right name row is the reverse: it shows only for the current user's own
                // messages in a group chat and is hidden for everyone else.
                if(bean.sendUserId.toString() == getUserId(mContext).toString()){
                    holder.itemView.findViewById<LinearLayout>(R.id.name_text_chat_layout_right).visibility=if(isGroup) View.VISIBLE else View.GONE
                }else{
                    holder.itemView.findViewById<LinearLayout>(R.id.name_text_chat_layout_right).visibility=View.GONE
                }
            }

            if(holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat)!=null){
                // The label text is always set. Whether it shows depends on the gap to the
                // previous message, checked below.
                holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).text=toSumTime2(timToLong(bean.sendTime))
                // The first row always shows its time. Later rows show it only when they are more
                // than 180000 units of getTimeLong away from the previous item.
                if(position==0){
                    holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility=View.VISIBLE
                }else{
                    val beanLast=list[position-1]
                    // The difference is taken as an absolute value, so order in the list does not
                    // matter. For example, times 1,000,000 and 1,200,000 differ by 200,000, which
                    // is more than 180,000, so the label shows. 1,000,000 and 1,100,000 differ by
                    // 100,000, so the label is hidden.
                    if(abs(AppUtilJava.getTimeLong(bean.sendTime)-AppUtilJava.getTimeLong(beanLast.sendTime))>180000){
                        holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility=View.VISIBLE
                    }else{
                        holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility=View.GONE
                    }
                }
                // A time that parses to zero or below always hides the label, even at position 0.
                // This check runs last, so it overrides the rule above.
                if(AppUtilJava.getTimeLong(bean.sendTime)<=0){
                    holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat).visibility=View.GONE
                }
            }
            if(holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left)!=null){
                // The left read tip is always INVISIBLE. It keeps its layout space but never
                // shows, while its text is still updated.
                holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left).visibility=View.INVISIBLE
                holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_left).text=mContext.getString(if(bean.isRead!=0) R.string.chat_yidu  else R.string.chat_weidu)
            }
            if(holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right)!=null){
                // Visible only for the current user's own messages in a one-to-one chat. isRead
                // not 0 selects chat_yidu, and 0 selects chat_weidu.
                holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right).visibility=if(bean.sendUserId.toString() == getUserId(mContext).toString() &&!isGroup) View.VISIBLE else View.INVISIBLE
                holder.itemView.findViewById<TextViewApp>(R.id.isread_tip_chat_right).text=mContext.getString(if(bean.isRead!=0) R.string.chat_yidu  else R.string.chat_weidu)
            }
            // 1 = send failed, 2 = sending
            bean.imgResources=if(bean.messageStatus==1) R.drawable.ic_chat_fail else if(bean.messageStatus==2) R.drawable.anim_chat_loading else 0
            // Layouts without fail_tip_imgbtn_chat_right make findViewById return null, and that
            // null is what dealMessageStatus receives for them.
            owner.dealMessageStatus(mContext,holder.itemView.findViewById<ImageButton>(R.id.fail_tip_imgbtn_chat_right),bean,position,listener)
            // The type is computed again here rather than cached, so chatInfoExtBean is parsed
            // again for msgType 5 rows just before the branches that read it.
            when(getItemViewType(position)){
                1->{ // 提示消息
                    if(holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat)!=null){
                        // The background is cleared first because only the msgType 60 case below
                        // sets one. Without this, a recycled row would keep the gray background.
                        holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).setBackgroundResource(0)
                        // Revocation takes priority over every ext content and shows fixed text.
                        if(bean.isRevocation!=0){
                            holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).text="消息已撤回"
                        }else if(bean.chatInfoExtBean!=null && (bean.chatInfoExtBean!!.msgType==1 || bean.chatInfoExtBean!!.msgType==60)) {
                            if(!bean.chatInfoExtBean!!.content.isNullOrEmpty()){
                                if(bean.chatInfoExtBean!!.msgType==60){
                                    if(bean.sendUserId.toString() == getUserId(mContext).toString()){
                                        holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).text="我已公开身份"
                                    }else{
                                        holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).text="对方已公开身份"
                                    }
                                    holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).setBackgroundResource(R.drawable.corner_big_gray_f5)
                                }else{
                                    holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).text=bean.chatInfoExtBean!!.content?:""
                                }
                            }else{
                                holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).text=bean.content?:""
                            }
                        }else{
                            // The remaining tip rows, such as "-999" senders and msgType 6 or 7,
                            // show the raw content, or an empty string when it is null.
                            holder.itemView.findViewById<TextViewApp>(R.id.tip_text_chat).text=bean.content?:""
                        }
                    }
                }
                20->{ // 用户信息
                    // The block runs only when this layout has the header icon. Inside it,
                    // bean.userInfo is dereferenced with !!, so a type 20 row needs userInfo to be
                    // set.
                    if( holder.itemView.findViewById<CircleImageView>(R.id.header_icon_layout_chat_user)!=null){
                        // The info prompt shows only when getHideZhenrenTipMsg returns 0,
                        // userInfo.isView is false and getZhenrenrenzheng returns 0. Any other
                        // combination hides it.
                        holder.itemView.findViewById<LinearLayout>(R.id.wanshan_info_layout).visibility=
                            if(getHideZhenrenTipMsg(mContext)==0){
                                if(bean.userInfo!!.isView||getZhenrenrenzheng(mContext)!=0){
                                    View.GONE
                                }else{
                                    View.VISIBLE
                                }
                            } else{
                                View.GONE
                            }
                        // The close and claim listeners get the holder's itemView and position so
                        // they can act on this row.
                        holder.itemView.findViewById<ImageView>(R.id.close_tip_img).setOnClickListener(
                            CloseTipClickListener(holder.itemView,this,bean,position,holder))
                        holder.itemView.findViewById<TextViewApp>(R.id.lingqu_tip_text).setOnClickListener(
                            ClaimClickListener(this,bean,position,holder))
                        // The online hint and the first tip text are always hidden here, even
                        // though the tip text is still set.
                        holder.itemView.findViewById<LinearLayout>(R.id.zaixian_tip_layout_chat_user).visibility= View.GONE
                        // Rounded avatar with an 8dp corner and the default avatar as fallback.
                        // The two zero arguments leave the size to the call.
                        holder.itemView.findViewById<CircleImageView>(R.id.header_icon_layout_chat_user).setImageURLRound(bean.userInfo!!.headIcon,AppUtil.dp2px(8f),  true, 0,0,R.drawable.morentouxiang_update)
                        holder.itemView.findViewById<TextViewApp>(R.id.name_text_chat_user).text=bean.userInfo!!.nickname

                        holder.itemView.findViewById<TextViewApp>(R.id.renzheng_tip_text_chat_user).visibility=View.GONE
                        holder.itemView.findViewById<TextViewApp>(R.id.renzheng_tip_text_chat_user).text="真人"
                        // Age and income are shown as text. Location, education and income are
                        // hidden when empty, but age always shows, even when the value is 0.
                        holder.itemView.findViewById<TextViewApp>(R.id.age_text_chat_user).text="${bean.userInfo!!.age}"+"岁"
                        holder.itemView.findViewById<TextViewApp>(R.id.age_text_chat_user).visibility=View.VISIBLE
                        holder.itemView.findViewById<TextViewApp>(R.id.city_text_chat_user).text=bean.userInfo!!.location
                        holder.itemView.findViewById<TextViewApp>(R.id.city_text_chat_user).visibility=if(bean.userInfo!!.location.isNullOrEmpty()) View.GONE else View.VISIBLE
                        holder.itemView.findViewById<TextViewApp>(R.id.xueli_text_chat_user).text=bean.userInfo!!.educationBackground
                        holder.itemView.findViewById<TextViewApp>(R.id.xueli_text_chat_user).visibility=if(bean.userInfo!!.educationBackground.isNullOrEmpty()) View.GONE else View.VISIBLE
                        holder.itemView.findViewById<TextViewApp>(R.id.gongzuo_text_chat_user).text="${bean.userInfo!!.annualIncome}"
                        holder.itemView.findViewById<TextViewApp>(R.id.gongzuo_text_chat_user).visibility=if(bean.userInfo!!.annualIncome.isNullOrEmpty()) View.GONE else View.VISIBLE


                        var voiceSignatureUrl=""
                        var voiceSignatureDuration=0
                        // The voice signature string is parsed by getUpdateInfoBean. When that
                        // returns null, the URL stays empty and the duration 0, which hides the
                        // voice row below.
                        var updateInfo=AppUtil.getUpdateInfoBean(bean.userInfo!!.voiceSignature)
                        if(updateInfo!=null){
                            voiceSignatureUrl=updateInfo.voiceSignature
                            voiceSignatureDuration=updateInfo.voiceSignatureDuration.toInt()
                        }
                        // Visibility depends only on the URL. For example, a URL with duration 15
                        // shows a row labeled "15″".
                        holder.itemView.findViewById<LinearLayout>(R.id.voice_view_layout_chat_user).visibility=if(voiceSignatureUrl.isEmpty()) View.GONE else View.VISIBLE
                        holder.itemView.findViewById<View>(R.id.voice_view_chat_user).setBackgroundResource(R.drawable.yuyin_anim_4)
                        holder.itemView.findViewById<TextViewApp>(R.id.voice_time_text_chat_user).text=voiceSignatureDuration.toString()+"″"
                        // The URL is captured when the row is bound, so UserVoiceClickListener
                        // plays whatever was parsed here.
                        holder.itemView.findViewById<LinearLayout>(R.id.voice_view_layout_chat_user).setOnClickListener(UserVoiceClickListener(holder.itemView,voiceSignatureUrl,this,bean,position,holder))
                        //初始化相册图片
                        var photoAlbum=bean.userInfo!!.photoAlbum
                        // An empty album gets a single empty-string entry, so the photo list
                        // always has at least one item to show.
                        if(photoAlbum.isEmpty()) photoAlbum.add("")
                        holder.itemView.findViewById<View>(R.id.view_tip_photo_chat_user).visibility=View.VISIBLE
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler_view_photo_chat_user).visibility=View.VISIBLE
                        // owner builds the photo adapter for this RecyclerView. Both are made
                        // visible first so the list lays out on every bind.
                        owner.initMainPhotoRecyclerAdapter(mContext, holder.itemView.findViewById(R.id.recycler_view_photo_chat_user),photoAlbum)
                        // Chips are added fresh on every bind, so the old ones are removed first.
                        // Otherwise a recycled row would collect chips from earlier users.
                        holder.itemView.findViewById<AutoLineLayout>(R.id.auto_layout_renzheng).removeAllViews()
                        // The six arrays are parallel: index i chooses a chip's text, text color,
                        // background and left icon together. Adding a chip means adding one entry
                        // to every array, tipStatus included.
                        val tipArr=arrayOf("已真人认证","已实名认证","已手机认证","已学历认证","已车辆认证","已房产认证")
                        val tipColor=arrayOf(R.color.color_zhenren,R.color.color_shiming,R.color.color_shouji,R.color.color_xueli,R.color.color_cheliang,R.color.color_fangchan)
                        val bgRes=arrayOf(R.drawable.corner_big_color_zhenren,R.drawable.corner_big_color_shiming,R.drawable.corner_big_color_shouji,R.drawable.corner_big_color_xueli,R.drawable.corner_big_color_cheliang,R.drawable.corner_big_color_fangchan)
                        val iconRes=arrayOf(R.drawable.xx_rz_zr,R.drawable.xx_rz_sm,R.drawable.xx_rz_sj,R.drawable.xx_rz_xl,R.drawable.xx_rz_cl,R.drawable.xx_rz_fc)
                        // Only the first three flags come from userInfo and the last three are
                        // fixed false, so at most three chips appear. For example,
                        // isRealPersonAuth=1 and isPhoneAuth=1 add chips for indices 0 and 2 only.
                        val tipStatus=booleanArrayOf(
                            (bean.userInfo!!.isRealPersonAuth!=0),
                            (bean.userInfo!!.isRealNameAuth!=0),
                            (bean.userInfo!!.isPhoneAuth!=0),
                            false,
                            false,
                            false
                        )
                        for (i in tipArr.indices){
                            if(tipArr[i].isNotEmpty()&&tipStatus[i]){
                                // A new RenzhengTipLayout is built for each chip and styled
                                // through its renzheng_tip_text_item child before being added.
                                val tipLayout=RenzhengTipLayout(mContext)
                                tipLayout.findViewById<TextViewApp>(R.id.renzheng_tip_text_item).text=tipArr[i]
                                tipLayout.findViewById<TextViewApp>(R.id.renzheng_tip_text_item).setBackgroundResource(bgRes[i])
                                tipLayout.findViewById<TextViewApp>(R.id.renzheng_tip_text_item).setTextColor(holder.itemView.resources.getColor(tipColor[i]))
                                tipLayout.findViewById<TextViewApp>(R.id.renzheng_tip_text_item).setCompoundDrawablesWithIntrinsicBounds(iconRes[i],0,0,0)
                                holder.itemView.findViewById<AutoLineLayout>(R.id.auto_layout_renzheng).addView(tipLayout)
                            }
                        }
                    }
                }
                4,5->{ // 图片
                    // The last argument is true when the message is from someone else, the same
                    // flag the left/right text branches pass as true and false.
                    owner.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<ImageView>(R.id.photo_chat), bean, list, holder, (bean.sendUserId.toString() != getUserId(
                        mContext
                    ).toString()))
                    // The width is capped at maxWidth and the height is always maxHeight. For
                    // example, maxWidth 600 and widthImg 1200 give 600, widthImg 400 gives 400,
                    // and an unknown width of 0 gives 0 until the size is found.
                    bean.itemWidth=Math.min(maxWidth,bean.widthImg)
                    bean.itemHeight=maxHeight
                    if(bean.widthImg==0){
                        // This starts only when widthImg is still 0, so the task does not run
                        // again once a width is stored on the bean. A new executor service is made
                        // for each such bind.
                        ExecutorObj.newExecutorService().execute(ImageSizeTask(holder.itemView,this,bean,position,holder))//获取图片宽高
                    }
                    holder.itemView.findViewById<ImageView>(R.id.photo_chat).viewSetLayoutParamsWh(bean.itemWidth,bean.itemHeight)
                    // GIF-capable loading with the placeholder shown until the image arrives. The
                    // click listener is given the itemView and holder for this position.
                    holder.itemView.findViewById<ImageView>(R.id.photo_chat).setImageURLGif(bean.content,false,R.drawable.default_placeholder)
                    holder.itemView.findViewById<ImageView>(R.id.photo_chat).setOnClickListener(PhotoClickListener(holder.itemView,this,bean,position,holder))
                }
                6->{ // 语音（左）
                    // The ext bean is parsed again here because msgType 4 rows are not parsed in
                    // getItemViewType. If parsing fails, a new ChatInfoExtBean holds the raw
                    // content and its default seconds.
                    bean.chatInfoExtBean=AppUtil.getChatExtBean(bean.content)
                    if(bean.chatInfoExtBean ==null){
                        bean?.chatInfoExtBean = ChatInfoExtBean()
                        bean.chatInfoExtBean!!.content = bean.content;
                    }
                    holder.itemView.findViewById<TextViewApp>(R.id.voice_time_text_chat_left).text=bean.chatInfoExtBean!!.seconds.toString()+"″"
                    holder.itemView.findViewById<View>(R.id.voice_view_chat_left).setBackgroundResource(R.drawable.v_anim3_left)
                    // The unread dot for received voice messages is always INVISIBLE here.
                    holder.itemView.findViewById<View>(R.id.voice_unread_tip_chat_left).visibility=View.INVISIBLE
                    // Measuring with 0 for both specs gives UNSPECIFIED, so measuredWidth is the
                    // layout's natural width. getRecorderViewWidth uses it together with seconds
                    // to size the bubble.
                    holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).measure(0, 0)
                    holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).viewSetLayoutParamsWh(StringUtil.getRecorderViewWidth(mContext,holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).measuredWidth,bean.chatInfoExtBean!!.seconds), ViewGroup.LayoutParams.WRAP_CONTENT)
                    // true marks the other sender's side. The right-side voice branch passes
                    // false.
                    owner.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left), bean, list, holder, true)
                    holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).setOnClickListener(VoiceLeftClickListener(holder.itemView,this,bean,position,holder))
                }
                7->{ // 语音（右）
                    // Same parse-or-fallback as the left voice branch, so seconds are read from a
                    // non-null ext bean.
                    bean.chatInfoExtBean=AppUtil.getChatExtBean(bean.content)
                    if(bean.chatInfoExtBean ==null){
                        bean?.chatInfoExtBean = ChatInfoExtBean()
                        bean.chatInfoExtBean!!.content = bean.content;
                    }
                    holder.itemView.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(R.drawable.v_anim3)
                    holder.itemView.findViewById<TextViewApp>(R.id.voice_time_text_chat_right).text=bean.chatInfoExtBean!!.seconds.toString()+"″"
                    // The natural width is measured the same way as on the left, then adjusted by
                    // getRecorderViewWidth for the clip's seconds.
                    holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).measure(0, 0)
                    holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).viewSetLayoutParamsWh(StringUtil.getRecorderViewWidth(mContext,holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).measuredWidth,bean.chatInfoExtBean!!.seconds), ViewGroup.LayoutParams.WRAP_CONTENT)
                    owner.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right), bean, list, holder, false)
                    holder.itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).setOnClickListener(VoiceRightClickListener(holder.itemView,this,bean,position,holder))
                }
                2->{ // 文本（左）
                    // The movement method is cleared and the view made not clickable before
                    // putUrlClick runs, so link handling from a recycled row does not carry over.
                    holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).movementMethod= null
                    var content=bean.content?:""
                    holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).isClickable=false
                    // A no-op listener is the default. Only ext msgType 2 to 7 replace it with
                    // ContentLeftClickListener below.
                    holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).setOnClickListener(NoOpClickListenerLeft)// 设置空的点击事件
                    // Ext msgType 2 to 7 reach this text row from getItemViewType's msgType 5
                    // branch when no info object matched. For these rows the ext content is shown
                    // instead of the raw JSON, and the text becomes clickable.
                    if(bean.chatInfoExtBean!=null &&
                        (bean.chatInfoExtBean!!.msgType == 2
                         || bean.chatInfoExtBean!!.msgType == 3
                         || bean.chatInfoExtBean!!.msgType == 4
                         || bean.chatInfoExtBean!!.msgType == 5
                         || bean.chatInfoExtBean!!.msgType == 6
                         || bean.chatInfoExtBean!!.msgType == 7)
                    ){
                        content = bean.chatInfoExtBean!!.content?:""
                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).setOnClickListener(ContentLeftClickListener(this,bean,position,holder))
                    }
                    // putUrlClick builds the shown text from content, url_color and eventType. The
                    // right-side branch passes white instead of url_color.
                    holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left).text=AppUtil.putUrlClick(holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left), mContext, content, R.color.url_color,eventType)
                    owner.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_left), bean, list, holder, true)
                }
                3->{ // 文本（右）
                    // Same reset as the left text row, so old link handling and clicks do not
                    // survive reuse.
                    holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).movementMethod= null
                    var content=bean.content?:""
                    holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).isClickable=false
                    holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).setOnClickListener(
                        NoOpClickListenerRight) // 设置空的点击事件
                    // Same ext msgType 2 to 7 rule as the left side, with
                    // ContentRightClickListener as the click target.
                    if(bean.chatInfoExtBean!=null &&
                        (bean.chatInfoExtBean!!.msgType == 2
                         || bean.chatInfoExtBean!!.msgType == 3
                         || bean.chatInfoExtBean!!.msgType == 4
                         || bean.chatInfoExtBean!!.msgType == 5
                         || bean.chatInfoExtBean!!.msgType == 6
                         || bean.chatInfoExtBean!!.msgType == 7)
                    ){
                        content = bean.chatInfoExtBean!!.content?:""
                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).setOnClickListener(
                            ContentRightClickListener(this,bean,position,holder)
                        )
                    }
                    // White is passed where the left side passes url_color.
                    holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right).text=AppUtil.putUrlClick(holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right), mContext, content, R.color.white,eventType)
                    owner.dealLongClickListener(
                        mContext,
                        conversationId,
                        holder.itemView.findViewById<TextViewApp>(R.id.content_text_chat_right),
                        bean,
                        list,
                        holder,
                        false
                    )
                }
                10,11->{ // 位置
                    // getItemViewType returns 10 or 11 only with a non-null addressInfo. The
                    // chat_weizhi_weizhi fallback covers a bean whose ext data has since changed.
                    if(bean.chatInfoExtBean!=null){
                        if(bean.chatInfoExtBean!!.addressInfo!=null){
                            holder.itemView.findViewById<TextViewApp>(R.id.location_chat_name).text=bean.chatInfoExtBean!!.addressInfo!!.addressName
                            holder.itemView.findViewById<TextViewApp>(R.id.location_chat_address).text=bean.chatInfoExtBean!!.addressInfo!!.address
                        }else{
                            holder.itemView.findViewById<TextViewApp>(R.id.location_chat_name).text=mContext.getString(R.string.chat_weizhi_weizhi)
                            holder.itemView.findViewById<TextViewApp>(R.id.location_chat_address).text=mContext.getString(R.string.chat_weizhi_weizhi)
                        }
                    }else{
                        holder.itemView.findViewById<TextViewApp>(R.id.location_chat_name).text=mContext.getString(R.string.chat_weizhi_weizhi)
                        holder.itemView.findViewById<TextViewApp>(R.id.location_chat_address).text=mContext.getString(R.string.chat_weizhi_weizhi)
                    }
                    // The whole location card opens through LocationClickListener, whether or not
                    // the address was found.
                    holder.itemView.findViewById<LinearLayout>(R.id.location_chat_root_layout).setOnClickListener(LocationClickListener(this,bean,position,holder))
                }
                // Types 12 to 15 get no type-specific binding. Only the shared header, time and
                // status parts above are set.
                12,13,14,15->{

                }
                16,17 ->{// 礼物
                    // Type 16 is left-aligned and adds the extra suffix to the description. Type
                    // 17 is right-aligned without it. Both dereference giftInfo with !!, so it has
                    // to be set for these types.
                    val giftType=getItemViewType(position) ==16
                    holder.itemView.findViewById<LinearLayout>(R.id.gift_chat_root_layout).gravity=if(giftType) Gravity.LEFT else Gravity.RIGHT
                    holder.itemView.findViewById<ImageView>(R.id.img_photo_chat_gift).setImageURL(bean.chatInfoExtBean!!.giftInfo!!.url,0)
                    holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat_gift).text="送了 ${ bean.chatInfoExtBean!!.giftInfo!!.name}${if(giftType) " 给你" else ""}"
                    holder.itemView.findViewById<TextViewApp>(R.id.price_text_chat_gift).text="${AppUtil.formatPrice( bean.chatInfoExtBean!!.giftInfo!!.price)}钻石"
                    holder.itemView.findViewById<TextViewApp>(R.id.chat_gift_tip_text).text="礼物"
                }
                18,19->{// 宝箱
                    // giftInfo is used when present, otherwise baoxiangInfo. If both are null, the
                    // elvis return leaves initView entirely, and the rest of this row is not
                    // bound.
                    val gift=bean.chatInfoExtBean?.giftInfo?:bean.chatInfoExtBean?.baoxiangInfo?:return
                    holder.itemView.findViewById<ImageView>(R.id.img_photo_chat_gift_baoxiang).setImageURL(gift.url,0)
                    // A count below 1 is shown as 1. For example, num 0 shows "x1" and the name
                    // with x1, and price 10 with num 3 gives formatPrice(30).
                    val num=max(1,gift.num)
                    holder.itemView.findViewById<TextViewApp>(R.id.baoxiang_shuliang_tip_text).text="x${num}"
                    // The count, price and fixed bonus text are all set but hidden, so only the
                    // image and the name-with-count line show.
                    holder.itemView.findViewById<TextViewApp>(R.id.baoxiang_shuliang_tip_text).visibility=View.GONE
                    holder.itemView.findViewById<TextViewApp>(R.id.time_text_chat_gift_baoxiang).text="${gift.name}x$num"
                    holder.itemView.findViewById<TextViewApp>(R.id.price_text_chat_gift_baoxiang).visibility=View.GONE
                    holder.itemView.findViewById<TextViewApp>(R.id.price_text_chat_gift_baoxiang).text=AppUtil.formatPrice( gift.price*num)
                    holder.itemView.findViewById<TextViewApp>(R.id.meili_jingyan_tip_text).text="魅力+580 经验+45"
                    holder.itemView.findViewById<TextViewApp>(R.id.meili_jingyan_tip_text).visibility=View.GONE
                }
                21-> { // 红包（左）
                    // An ext bean is created when missing so the !! reads below cannot fail. With
                    // an empty one, redPacketInfo is null and only the container visibility is
                    // set.
                    if(bean.chatInfoExtBean==null) bean.chatInfoExtBean=ChatInfoExtBean()
                    if(holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_left)!=null){
                        holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_left).visibility=View.VISIBLE
                        // The lower money block starts hidden on every bind. Its content and click
                        // target are still set below.
                        holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).visibility=View.GONE
                        val redPacketInfo = bean.chatInfoExtBean!!.redPacketInfo
                        if(redPacketInfo!=null){
                            // Selected when status is 1, or when receiveRecordInfo's userId equals
                            // the current user id. For example, status 0 and a record for someone
                            // else is not selected. Selection is copied to the icon and text and
                            // also controls the received label.
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).isSelected=if(redPacketInfo.status==1)  true else if(redPacketInfo.receiveRecordInfo!=null&& redPacketInfo.receiveRecordInfo!!.userId ==getUserId(mContext)) true else false
                            holder.itemView.findViewById<ImageView>(R.id.hongbao_tip_img).isSelected=holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).isSelected
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text).isSelected=holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).isSelected
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text).text=if(redPacketInfo.remark.isNullOrEmpty()) "恭喜发财，大吉大利" else redPacketInfo.remark
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_yilingqu_text).text="已领取"
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_yilingqu_text).visibility=if(holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).isSelected) View.VISIBLE else View.GONE
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_left_layout).setOnClickListener(HongbaoLeftClickListener(this,bean,position,holder))
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setOnClickListener(HongbaoMoneyLeftClickListener(this,bean,position,holder))
                            // Same condition as the selection above. When it holds, the lower
                            // block switches to jbhb_bg_2 and shows the amount formatted with the
                            // true flag. Otherwise it uses jbhb_bg_1 and hides the amount and
                            // unit.
                            if(redPacketInfo.status==1|| redPacketInfo.receiveRecordInfo!=null&& redPacketInfo.receiveRecordInfo!!.userId ==getUserId(mContext)){
                                holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setBackgroundResource(R.drawable.jbhb_bg_2)
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).visibility=View.VISIBLE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_danwei_tip_text2).visibility=View.VISIBLE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).text=AppUtil.formatPrice(redPacketInfo.money,true)
                            }else{
                                holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setBackgroundResource(R.drawable.jbhb_bg_1)
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).visibility=View.GONE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_danwei_tip_text2).visibility=View.GONE
                            }
                        }
                    }
                }
                22-> { // 红包（右）
                    // The other red packet branch instead checks the left root layout for null.
                    // This one checks the right background layout before touching
                    // root_layout_text_hongbao_right.
                    if(bean.chatInfoExtBean==null) bean.chatInfoExtBean=ChatInfoExtBean()
                    if(holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout)!=null){
                        holder.itemView.findViewById<LinearLayout>(R.id.root_layout_text_hongbao_right).visibility=View.VISIBLE
                        holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).visibility=View.GONE
                        val redPacketInfo = bean.chatInfoExtBean!!.redPacketInfo
                        if(redPacketInfo!=null){
                            // The selection rule is the same as on the left side. Only the
                            // received label text differs.
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).isSelected=if(redPacketInfo.status==1)  true else if(redPacketInfo.receiveRecordInfo!=null&& redPacketInfo.receiveRecordInfo!!.userId ==getUserId(mContext)) true else false
                            holder.itemView.findViewById<ImageView>(R.id.hongbao_tip_img).isSelected=holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).isSelected
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text).isSelected=holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).isSelected
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text).text=if(redPacketInfo.remark.isNullOrEmpty()) "恭喜发财，大吉大利" else redPacketInfo.remark
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_yilingqu_text).text="已被领取"
                            holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_yilingqu_text).visibility=if(holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).isSelected) View.VISIBLE else View.GONE
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_bg_tip_right_layout).setOnClickListener(HongbaoRightClickListener(this,bean,position,holder))
                            holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setOnClickListener(HongbaoMoneyRightClickListener(this,bean,position,holder))
                            // The lower money block follows the same status or receiver rule as
                            // the left side.
                            if(redPacketInfo.status==1|| redPacketInfo.receiveRecordInfo!=null&& redPacketInfo.receiveRecordInfo!!.userId ==getUserId(mContext)){
                                holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setBackgroundResource(R.drawable.jbhb_bg_2)
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).visibility=View.VISIBLE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_danwei_tip_text2).visibility=View.VISIBLE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).text=AppUtil.formatPrice(redPacketInfo.money,true)
                            }else{
                                holder.itemView.findViewById<LinearLayout>(R.id.hongbao_money_root_layout2).setBackgroundResource(R.drawable.jbhb_bg_1)
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_tip_text2).visibility=View.GONE
                                holder.itemView.findViewById<TextViewApp>(R.id.hongbao_money_danwei_tip_text2).visibility=View.GONE
                            }
                        }
                    }
                }
                25->{ // 转账（右）
                    // An ext bean is created when missing, so the bottom section's !! read cannot
                    // fail even when the card section is skipped.
                    if(bean.chatInfoExtBean==null) bean.chatInfoExtBean=ChatInfoExtBean()
                    if(holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout)!=null){
                        holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).visibility=View.VISIBLE
                        val transferInfo = bean.chatInfoExtBean!!.transferInfo
                        if(transferInfo!=null){
                            // Only status 1 selects the card. Unlike red packets, the receiver is
                            // not checked.
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).isSelected=if(transferInfo.status==1)  true else false
                            holder.itemView.findViewById<ImageView>(R.id.zhuangzhang_tip_img).isSelected=holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).isSelected
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text).isSelected=holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).isSelected
                            // The card shows the amount with formatPriceWithRmb. The lower block
                            // uses formatPrice plus a fixed unit text.
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text).text=AppUtil.formatPriceWithRmb(transferInfo.money)
                            // Status 2 and 1 each have their own label. Any other value, including
                            // 0 or an unknown code, shows the waiting label.
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text).text=when(transferInfo.status){
                                2-> {
                                    "已退还"
                                }
                                1-> {
                                    "已收款"
                                }
                                else -> {
                                    "等待收款"
                                }
                            }
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_right_layout).setOnClickListener(TransferRightClickListener(this,bean,position,holder))
                        }
                    }
                    //底部的转账信息
                    if(holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_root_layout2)!=null){
                        // The bottom transfer block is hidden on every bind. Its texts and
                        // TransferRightBotClickListener are still set, but its status text is
                        // hidden as well.
                        holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_root_layout2).visibility=View.GONE
                        val transferInfo = bean.chatInfoExtBean!!.transferInfo
                        if(transferInfo!=null){
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text2).text=AppUtil.formatPrice(transferInfo.money)
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_danwei_tip_text2).text="元"
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_tip_text_bot2).text= "转账"
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text2).visibility=View.GONE
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text2).text=when(transferInfo.status){
                                2-> {
                                    "已退还"
                                }
                                1-> {
                                    "已收款"
                                }
                                else -> {
                                    "等待收款"
                                }
                            }
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuangzhang_tip_img2).setOnClickListener(TransferRightBotClickListener(this,bean,position,holder))
                        }
                    }
                }
                24->{ // 转账（左）
                    // Left-side mirror of type 25, with the same status labels, selection rule and
                    // hidden bottom block, using the left card layout and left listeners.
                    if(bean.chatInfoExtBean==null) bean.chatInfoExtBean=ChatInfoExtBean()
                    if(holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout)!=null){
                        holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).visibility=View.VISIBLE
                        val transferInfo = bean.chatInfoExtBean!!.transferInfo
                        if(transferInfo!=null){
                            // Selected only when status is 1, exactly as on the right side.
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).isSelected=if(transferInfo.status==1)  true else false
                            holder.itemView.findViewById<ImageView>(R.id.zhuangzhang_tip_img).isSelected=holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).isSelected
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text).isSelected=holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).isSelected
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text).text=AppUtil.formatPriceWithRmb(transferInfo.money)
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text).text=when(transferInfo.status){
                                2-> {
                                    "已退还"
                                }
                                1-> {
                                    "已收款"
                                }
                                else -> {
                                    "等待收款"
                                }
                            }
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_bg_tip_left_layout).setOnClickListener(TransferLeftClickListener(this,bean,position,holder))
                        }
                    }
                    //底部的转账信息
                    if(holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_root_layout2)!=null){
                        // As on the right side, the bottom block is hidden but still filled and
                        // given TransferLeftBotClickListener.
                        holder.itemView.findViewById<LinearLayout>(R.id.zhuanzhang_root_layout2).visibility=View.GONE
                        val transferInfo = bean.chatInfoExtBean!!.transferInfo
                        if(transferInfo!=null){
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_tip_text2).text=AppUtil.formatPrice(transferInfo.money)
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_money_danwei_tip_text2).text="元"
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_tip_text_bot2).text= "转账"
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text2).visibility=View.GONE
                            holder.itemView.findViewById<TextViewApp>(R.id.zhuanzhang_status_tip_text2).text=when(transferInfo.status){
                                2-> {
                                    "已退还"
                                }
                                1-> {
                                    "已收款"
                                }
                                else -> {
                                    "等待收款"
                                }
                            }
                            holder.itemView.findViewById<LinearLayout>(R.id.zhuangzhang_tip_img2).setOnClickListener(TransferLeftBotClickListener(this,bean,position,holder))
                        }
                    }
                }
                23->{ // 红包提示
                    // An ext bean is created when missing, so a row without one shows an empty
                    // string rather than failing.
                    if(bean.chatInfoExtBean==null) bean.chatInfoExtBean=ChatInfoExtBean()
                    if(holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text_chat)!=null){
                        holder.itemView.findViewById<TextViewApp>(R.id.hongbao_tip_text_chat).text=bean.chatInfoExtBean!!.content?:""
                    }
                }
                else->{ // 视频
                    // Types with no branch of their own end here, including 8 and 9 from msgType
                    // 3. The ext bean is parsed again, and when parsing fails its content is the
                    // raw content, which becomes the thumbnail URL below.
                    bean.chatInfoExtBean=AppUtil.getChatExtBean(bean.content)
                    if(bean.chatInfoExtBean ==null){
                        bean?.chatInfoExtBean = ChatInfoExtBean()
                        bean.chatInfoExtBean!!.content = bean.content;
                    }
                    owner.dealLongClickListener(mContext, conversationId,holder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat), bean, list, holder, (bean.sendUserId.toString() != getUserId(mContext).toString()))
                    // The duration label shows only for a positive seconds value and is formatted
                    // as minutes and seconds.
                    holder.itemView.findViewById<TextViewApp>(R.id.vod_time_chat_text).visibility= if(bean.chatInfoExtBean!!.seconds>0) View.VISIBLE else View.GONE
                    holder.itemView.findViewById<TextViewApp>(R.id.vod_time_chat_text).text= FormatTimeUtil.formatTimeMinuteAndSecond(bean.chatInfoExtBean!!.seconds)
                    // Same sizing as images: the width is capped at maxWidth, the height is fixed
                    // at maxHeight, and an unknown width of 0 starts VodChatGifLoader on a new
                    // executor.
                    bean.itemWidth=Math.min(maxWidth,bean.widthImg)
                    bean.itemHeight=maxHeight
                    if(bean.widthImg==0){
                        ExecutorObj.newExecutorService().execute(VodChatGifLoader(holder.itemView,this,bean,position,holder))//获取图片宽高
                    }
                    // The frame and the image both get the same size, so the rounded thumbnail
                    // from the ext content fills the clickable frame exactly. dp6 sets its corner
                    // radius.
                    holder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat).viewSetLayoutParamsWh(bean.itemWidth,bean.itemHeight)
                    holder.itemView.findViewById<ImageView>(R.id.vod_chat_img).viewSetLayoutParamsWh(bean.itemWidth,bean.itemHeight)
                    holder.itemView.findViewById<ImageView>(R.id.vod_chat_img).setImageURLRound(bean.chatInfoExtBean!!.content,dp6,true,bean.itemWidth,bean.itemHeight,R.drawable.default_placeholder)
                    holder.itemView.findViewById<FrameLayout>(R.id.vod_layout_chat).setOnClickListener(VodChatClickListener(this,bean,position,holder))
                }
            }
        }
    }

}

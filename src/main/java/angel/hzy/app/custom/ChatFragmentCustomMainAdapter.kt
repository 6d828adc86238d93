/*
 * Binds one conversation row of the chat list from a ChatInfoBean taken from list at the row
 * position. The avatar, title, send time, preview text and unread badge are each chosen by a fixed
 * priority of the item's fields. The long-press, click and delete listeners then receive custom,
 * the item, its bind-time position and, where used, the resolved title. Binding writes back to the
 * item in one case: for type 5 messages it caches the parsed extension bean.
 */
package angel.hzy.app.custom

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

/**
 * initView indexes list by adapter position, so list must hold at least as many items as the base
 * adapter reports, or binding throws IndexOutOfBoundsException.
 */
class ChatFragmentCustomMainAdapter(
    private val custom: ChatFragmentCustom,
    private val list: ArrayList<ChatInfoBean>,
    layoutId: Int,
    datas: MutableList<ChatInfoBean>,
): BaseRecyclerAdapter<ChatInfoBean>(layoutId, datas) {

    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            LogUtil.show("====initView执行======", "recyclerview")
            val data = list[position]

            val mSwipeMenuLayout = holder.itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message)
            // Only ordinary conversations (isNotify == 0) can be swiped open to reveal delete;
            // notification rows stay fixed.
            mSwipeMenuLayout.setSwipeEnable(data.isNotify == 0) // 是否开启右滑删除功能

            // A family avatar needs both isFamily and familyId non-zero. Otherwise a missing
            // receiver avatar falls back to the launcher icon for notification rows and to the
            // default avatar for other rows.
            if (data.isFamily != 0 && data.familyId != 0) {
                holder.itemView.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(data.familyHeadIcon)
            } else if (data.receiveUserHeadIcon.isNullOrEmpty()) {
                if (data.isNotify != 0) {
                    holder.itemView.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(R.drawable.ic_launcher)
                } else {
                    holder.itemView.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(R.drawable.morentouxiang_update)
                }
            } else {
                holder.itemView.findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(data.receiveUserHeadIcon)
            }

            // The title follows the same family-first rule. A family with no name shows an empty
            // title, and a missing nickname shows the app name. This resolved title is what the
            // click listeners receive.
            val messageName = if (data.isFamily != 0 && data.familyId != 0) {
                    data.familyName.orEmpty()
                } else if (data.receiveUserNickname.isNullOrEmpty()) {
                    holder.itemView.resources.getString(R.string.app_name)
                } else {
                    data.receiveUserNickname
                }
            holder.itemView.findViewById<TextViewApp>(R.id.name_message).text = messageName

            holder.itemView.findViewById<TextViewApp>(R.id.time_message).text = data.sendTimeNew.timToLong().toSumTime2()

            // The time is parsed a second time here; a value that parses to 0 hides the time view
            // instead of showing a formatted zero.
            holder.itemView.findViewById<TextViewApp>(R.id.time_message).visibility = if (data.sendTimeNew.timToLong() == 0L) View.GONE else View.VISIBLE

            // The parsed extension is stored on the item itself, so later rebinds of the same
            // type-5 row skip parsing contentNew.
            if (data.msgTypeNew == 5 && null == data.chatInfoExtBean) {
                data.chatInfoExtBean =
                    AppUtil.getChatExtBean(data.contentNew)
            }

            var messageContent = ""
            // Preview order: media types 2, 3 and 4 get fixed labels first. Then extension fields
            // are tested in the order gift, location, red packet, transfer, ext msgType 9 or 10,
            // and finally text. For example, an item with both redPacketInfo and ext msgType 10
            // shows the claimed label from the red-packet branch. An item with transferInfo and
            // ext msgType 9 shows the transfer label.
            if (data.msgTypeNew == 2) {
                messageContent = "[图片消息]"
            } else if (data.msgTypeNew == 3) {
                messageContent = "[视频消息]"
            } else if (data.msgTypeNew == 4) {
                messageContent = "[语音消息]"
            } else if (data.chatInfoExtBean != null) {
                if (data.chatInfoExtBean?.giftInfo != null) {
                    messageContent = "[礼物消息]"
                } else if (data.chatInfoExtBean?.addressInfo != null) {
                    messageContent = "[位置消息]"
                } else if (data.chatInfoExtBean?.redPacketInfo != null) {
                    messageContent = when(data.chatInfoExtBean?.msgType){
                        9 -> {
                            "[领取红包]"
                        }
                        10 -> {
                            "[领取红包]"
                        }
                        else -> {
                            "[红包消息]"
                        }
                    }
                } else if (data.chatInfoExtBean?.transferInfo != null) {
                    messageContent = "[转账消息]"
                } else if (data.chatInfoExtBean?.msgType == 9) {
                    messageContent = "[领取红包]"
                } else if (data.chatInfoExtBean?.msgType == 10) {
                    messageContent = "[领取红包]"
                } else {
                    // An extension with null or empty content falls back to the raw contentNew; if
                    // that is null too, the preview is an empty string.
                    messageContent = data.chatInfoExtBean?.content.let {
                        if (it.isNullOrEmpty()) {
                            data.contentNew
                        } else {
                            it
                        }
                    } ?: ""
                }
            } else {
                messageContent = data.contentNew ?: ""
            }
            // Revocation is checked last, so it replaces whatever preview the branches above
            // produced.
            if (data.isRevocation != 0) {
                messageContent = "消息已撤回"
            }

            holder.itemView.findViewById<TextViewApp>(R.id.content_message).text = messageContent

            // An empty preview collapses the whole content row rather than leaving a blank line.
            holder.itemView.findViewById<LinearLayout>(R.id.content_message_layout).visibility = if (messageContent.isEmpty()) View.GONE else View.VISIBLE

            // The badge is made INVISIBLE rather than GONE, so its space is kept and the row
            // layout does not shift between read and unread.
            if (data.unreadCount > 0) {
                holder.itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.VISIBLE
                holder.itemView.findViewById<TextViewApp>(R.id.circle_red_message).text = data.unreadCount.toString()
            } else {
                holder.itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.INVISIBLE
            }

            //长按响应事件
            holder.itemView.findViewById<FrameLayout>(R.id.message_root_layout).setOnLongClickListener(
                MessageItemLongClickListener(
                    holder.itemView,
                    messageName,
                    custom,
                    data,
                    position
                )
            )
            //点击响应事件
            holder.itemView.findViewById<FrameLayout>(R.id.message_root_layout).setOnClickListener(
                MessageItemClickListener(
                    holder.itemView,
                    messageName,
                    custom,
                    data,
                    position
                )
            )

            //删除点击响应事件
            holder.itemView.findViewById<TextViewApp>(R.id.delete_message).setOnClickListener(
                MessageItemDeleteListener(
                    holder.itemView,
                    custom,
                    data,
                    position
                )
            )
        }
    }
}

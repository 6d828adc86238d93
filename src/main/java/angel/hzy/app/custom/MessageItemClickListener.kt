/*
 * Handles a tap on a conversation row in the message list. Taps inside the fast-click window are
 * dropped, and notification rows open a pager screen. Other rows close their swipe menu, clear the
 * unread count and badge, then open a group or one-to-one chat through the fragment's context.
 */
package angel.hzy.app.custom

import android.view.View

import angel.hzy.app.R
import angel.hzy.app.common.ViewPagerActivity

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 消息列表
 * 点击监听
 * */
internal class MessageItemClickListener(
    private val itemView: View,
    private val nickName: String,
    private val fragment: ChatFragmentCustom,
    private val info: ChatInfoBean,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Rapid repeated taps return before any state changes.
        if (AppUtil.isFastClick())
            return
        //互动通知
        if(info.isNotify != 0){
            // Notification rows return here, so their unread count and badge stay untouched.
            ViewPagerActivity.newInstance(fragment.mContext, 1)
            return
        }
        //关闭侧滑菜单
        itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).smoothClose()
        //设置消息为已读
        info.unreadCount = 0
        // INVISIBLE rather than GONE keeps the badge's space in the row layout.
        itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility =
            View.INVISIBLE
        //群聊
        if(info.isFamily != 0 && info.familyId != 0){
            // A row is treated as a group only when isFamily and familyId are both nonzero. For
            // example, isFamily=1 with familyId=0 falls to the one-to-one branch keyed by
            // receiveUserId.
            ChatGroupActivityCustom.newInstance(fragment.mContext,info.familyName,info.familyId.toString())
        }else{//单聊
            //跳转消息页
            ChatActivityCustom.newInstance(fragment.mContext,nickName,info.receiveUserId.toString())
        }
    }
}

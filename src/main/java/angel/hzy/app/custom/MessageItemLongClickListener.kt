/*
 * On a long press of a one-to-one conversation row, this closes the swipe menu and shows a
 * more-options dialog. The dialog's confirm callback either asks the fragment to delete the
 * record, or marks it read and opens the chat. Notification and group rows get no dialog.
 */
package angel.hzy.app.custom

import android.view.View

import angel.hzy.app.R

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.view.TextViewApp

/**
 * 消息列表
 * 长按监听
 * */
internal class MessageItemLongClickListener(
    private val itemView: View,
    private val nickName: String,
    private val fragment: ChatFragmentCustom,
    private val info: ChatInfoBean,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        // Returning true still consumes the long press, so no click follows it on notification or
        // group rows.
        if(info.isNotify != 0){
            return true
        }
        if(info.isFamily != 0 && info.familyId != 0){
            return true
        }
        //关闭侧滑菜单
        itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).smoothClose()
        //弹出 更多选择 弹窗
        val moreFragment = ChatMoreDialogFragment2.newInstance(info)
        moreFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // Only type codes 3 and 6 act. Any other code does nothing.
                when(type){
                    //删除
                    3 ->{
                        moreFragment.clearAlpha = false
                        fragment.deleteTipDialog(info,position)
                    }
                    //设置已读
                    6 ->{
                        // This path always opens the one-to-one chat, which holds because group
                        // rows returned earlier.
                        info.unreadCount = 0
                        itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.INVISIBLE
                        //跳转消息页
                        ChatActivityCustom.newInstance(fragment.mContext,nickName,info.receiveUserId.toString())
                    }
                }
            }
        }
        // The dialog class's name serves as the fragment-manager tag.
        moreFragment.show(fragment.mContext.supportFragmentManager, ChatMoreDialogFragment2::class.java.name)
        return true
    }
}

/*
 * Handles the delete button shown by swiping a message row. It ignores fast repeat taps, closes
 * the swipe menu, and passes the record and its position to the fragment's delete confirmation
 * dialog.
 */
package angel.hzy.app.custom

import android.view.View

import angel.hzy.app.R

import com.mcxtzhang.swipemenulib.SwipeMenuLayout

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 消息列表
 * 删除按钮 点击监听
 * */
internal class MessageItemDeleteListener(
    private val itemView: View,
    private val fragment: ChatFragmentCustom,
    private val info: ChatInfoBean,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick())
            return
        //关闭侧滑菜单
        itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).smoothClose()
        fragment.deleteTipDialog(info, position)
    }
}

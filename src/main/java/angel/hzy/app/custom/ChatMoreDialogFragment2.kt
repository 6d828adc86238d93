package angel.hzy.app.custom

import android.os.Bundle
import hzy.app.networklibrary.basbean.ChatInfoBean

/**
 * 会话长按菜单: 6 marks the conversation read (only while it has unread messages), 3 deletes it.
 */
class ChatMoreDialogFragment2 : ChatMoreDialogFragment() {

    companion object {
        fun newInstance(info: ChatInfoBean) = ChatMoreDialogFragment2().apply {
            arguments = Bundle().apply { putInt("unreadCount", info.unreadCount) }
        }
    }

    override fun menuList(): List<Pair<Int, String>> =
        if ((arguments?.getInt("unreadCount") ?: 0) > 0) listOf(6 to "标为已读", 3 to "删除") else listOf(3 to "删除")
}

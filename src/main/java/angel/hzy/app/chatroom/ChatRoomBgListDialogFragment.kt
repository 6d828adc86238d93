/*
 * Reuses the chat sheet's layout, close button and bottom placement, changing only the title, the
 * inner page and a fixed 200 dp height.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.util.AppUtil

/**
 * Bottom sheet with the room background choices (ChatRoomBgListFragment).
 */
class ChatRoomBgListDialogFragment : ChatRoomLiaotianDialogFragment() {

    companion object {
        fun newInstance() = ChatRoomBgListDialogFragment()
    }

    override fun getTitleText() = "房间背景"

    override fun createFragment() = ChatRoomBgListFragment.newInstance()

    override fun getDialogHeightCustom() = AppUtil.dp2px(200f)
}

package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.PersonInfoBean

/**
 * More actions on a room member: 1 admin list and 5 permission (owner only), 3 report,
 * 4 blacklist or leave it, 6 follow or unfollow; the action goes to onConfirmClick(type).
 */
class ChatRoomUserInfoMoreDialogFragment : ChatRoomMenuDialogFragment() {
    companion object {
        fun newInstance(info: PersonInfoBean, isOwner: Int, isAdmin: Int, isShield: Int, isCare: Int) = ChatRoomUserInfoMoreDialogFragment().apply {
            val texts = arrayListOf<String>()
            val codes = arrayListOf<Int>()
            if (isOwner != 0) {
                texts.addAll(listOf("管理员列表", "权限设置"))
                codes.addAll(listOf(1, 5))
            }
            texts.addAll(listOf("举报", if (isShield == 0) "加入黑名单" else "解除黑名单", if (isCare == 0) "关注" else "取消关注"))
            codes.addAll(listOf(3, 4, 6))
            setMenu(info.nickname ?: "", texts, codes.toIntArray())
        }
    }
}

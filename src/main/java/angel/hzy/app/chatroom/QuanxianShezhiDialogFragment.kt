package angel.hzy.app.chatroom

/**
 * 权限设置 of a room member: 1 admin, 0 plain member; the chosen one goes to onConfirmClick(type).
 */
class QuanxianShezhiDialogFragment : ChatRoomMenuDialogFragment() {
    companion object {
        fun newInstance(isAdmin: Int) = QuanxianShezhiDialogFragment().apply {
            setMenu("权限设置", arrayListOf("管理员", "普通成员"), intArrayOf(1, 0), isAdmin)
        }
    }
}

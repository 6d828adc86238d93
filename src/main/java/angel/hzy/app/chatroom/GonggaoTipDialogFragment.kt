package angel.hzy.app.chatroom

/**
 * 房间公告 as members see it: read-only.
 */
class GonggaoTipDialogFragment : GonggaoDialogFragment() {
    companion object {
        fun newInstance(noticeText: String) = GonggaoTipDialogFragment().apply { setText("房间公告", noticeText, false) }
    }
}

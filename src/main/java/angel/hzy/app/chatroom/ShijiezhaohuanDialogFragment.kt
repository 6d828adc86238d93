package angel.hzy.app.chatroom

/**
 * 世界召唤: the invitation text to call everyone into the room, editable.
 */
class ShijiezhaohuanDialogFragment : GonggaoDialogFragment() {
    companion object {
        fun newInstance(content: String) = ShijiezhaohuanDialogFragment().apply { setText("世界召唤", content) }
    }
}

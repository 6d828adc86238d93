package angel.hzy.app.chatroom

/**
 * 派对欢迎词: the room's greeting text, editable.
 */
class PaiduiHuanyingciDialogFragment : GonggaoDialogFragment() {
    companion object {
        fun newInstance(greetingText: String) = PaiduiHuanyingciDialogFragment().apply { setText("派对欢迎词", greetingText) }
    }
}

package angel.hzy.app.chatroom

/**
 * 上麦模式：0 free seats, 1 seats on application; the chosen mode goes to onConfirmClick(mode).
 */
class ShangmaimoshiDialogFragment : ChatRoomMenuDialogFragment() {
    companion object {
        fun newInstance(wheatServingType: Int) = ShangmaimoshiDialogFragment().apply {
            setMenu("上麦模式", arrayListOf("自由上麦", "申请上麦"), intArrayOf(0, 1), wheatServingType)
        }
    }
}

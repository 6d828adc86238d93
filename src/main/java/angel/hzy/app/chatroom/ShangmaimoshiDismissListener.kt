package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * Keeps the click listener only to reach its fragment once a mode is confirmed.
 */
class ShangmaimoshiDismissListener internal constructor(
    private val clickListener: ShangmaimoshiClickListener
) : BaseDialogFragment.OnDismissListener {

    // The chosen mic mode is sent to the chat room; other callbacks keep the interface default.
    override fun onConfirmClick(index: Int) {
        clickListener.fragment.requestUpdateShangmaiMoshi(index)
    }
}

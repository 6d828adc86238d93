package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment

// Only the single-string confirm is silenced; every other callback keeps the interface default.
class ShijiezhaohuanDismissListener internal constructor() : BaseDialogFragment.OnDismissListener {
    /**
     * The entered text is ignored, and no request or state change follows.
     */
    override fun onConfirmClick(content: String) {}
}

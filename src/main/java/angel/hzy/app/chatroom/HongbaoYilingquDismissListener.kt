package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment

// Only the no-argument confirm is silenced; every other callback keeps the interface default.
class HongbaoYilingquDismissListener internal constructor() : BaseDialogFragment.OnDismissListener {
    /**
     * Empty body: a confirm is consumed here and nothing else runs.
     */
    override fun onConfirmClick() {}
}

/*
 * Implements the confirm callback with an empty body, so confirming this dialog does nothing.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment

class OpenPaiduihuanyinciDialogListener : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick(content: String) {

    }
}

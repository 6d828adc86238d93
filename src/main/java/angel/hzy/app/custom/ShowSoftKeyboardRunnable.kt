/*
 * Runs after the 100 ms delay posted by ChatEditLayoutListener and asks EditTextUtil to show the
 * soft keyboard for the chat_edit input.
 */
package angel.hzy.app.custom

import angel.hzy.app.R

import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText

class ShowSoftKeyboardRunnable(private val listener: ChatEditLayoutListener): Runnable {

    override fun run() {
        EditTextUtil.showSoft(
            listener.chatActivity.mContext,
            listener.chatActivity.findViewById<MsgEditText>(R.id.chat_edit)
        )
    }
}

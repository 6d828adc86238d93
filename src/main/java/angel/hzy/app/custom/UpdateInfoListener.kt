/*
 * Shows the soft keyboard for the chat input once the chat screen has been laid out. On the first
 * layout callback the listener removes itself, so it runs only once. It then posts a task that
 * asks EditTextUtil to show the keyboard 100 ms later.
 */
package angel.hzy.app.custom

import android.content.Context
import android.view.ViewTreeObserver

import angel.hzy.app.R

import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.view.MsgEditText

class UpdateInfoListener : ViewTreeObserver.OnGlobalLayoutListener {
    private var chatActivity: ChatActivityCustom

    constructor(chatActivity: ChatActivityCustom) {
        this.chatActivity = chatActivity
    }

    /**
     * Removing the listener first means later layout passes don't queue more keyboard requests.
     */
    override fun onGlobalLayout() {
        (chatActivity.findViewById(R.id.chat_edit) as MsgEditText).viewTreeObserver.removeOnGlobalLayoutListener(this)
        (chatActivity.findViewById(R.id.chat_edit) as MsgEditText).postDelayed(object : Runnable {
            override fun run() {
                // The view is looked up again when the delayed task runs.
                val chatEdit = chatActivity.findViewById(R.id.chat_edit) as MsgEditText
                EditTextUtil.showSoft(chatActivity.mContext as Context, chatEdit)
            }
        }, 100)
    }

}

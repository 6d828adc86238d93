/*
 * Shows the chat input's soft keyboard once: the first global layout unregisters this listener,
 * then posts ShowSoftKeyboardRunnable after 100 ms.
 */
package angel.hzy.app.custom

import android.view.ViewTreeObserver

import angel.hzy.app.R

import hzy.app.networklibrary.view.MsgEditText

class ChatEditLayoutListener(internal val chatActivity: ChatGroupActivityCustom) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistering first keeps later layout passes from posting again.
        chatActivity.findViewById<MsgEditText>(R.id.chat_edit).viewTreeObserver.removeOnGlobalLayoutListener(
            this
        )
        chatActivity.findViewById<MsgEditText>(R.id.chat_edit)
            .postDelayed(ShowSoftKeyboardRunnable(this), 100L)
    }
}

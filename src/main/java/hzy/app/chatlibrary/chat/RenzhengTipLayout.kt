package hzy.app.chatlibrary.chat

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import hzy.app.chatlibrary.R

/** One verification tag of the user card (renzheng_tip_text_item). */
class RenzhengTipLayout(context: Context) : LinearLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.chat_item_renzheng_tip, this, true)
    }
}

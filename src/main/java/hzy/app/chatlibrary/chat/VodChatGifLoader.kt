package hzy.app.chatlibrary.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.image.getIsGifWH

internal class VodChatGifLoader
/**
 * 构造方法
 *
 * @param view     条目视图
 * @param outer    外层对象
 * @param info     数据对象
 * @param position 位置
 * @param holder   ViewHolder
 */
(val view: View, val outer: ChatDataAdapter, val info: ChatInfoBean, val position: Int, val holder: RecyclerView.ViewHolder) : Runnable {

    override fun run() {

        // Measures the message content; the result comes back through VodChatGifCallback to update
        // this item's width.
        getIsGifWH(outer.mContext, info.chatInfoExtBean.content, VodChatGifCallback(this))

    }

}

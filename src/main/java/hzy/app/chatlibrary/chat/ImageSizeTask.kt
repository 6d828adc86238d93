/*
 * Bundles a photo row's view, holder, position and message with the adapter so that run can pass
 * info.content to getIsGifWH and the answer can reach that exact row.
 */
package hzy.app.chatlibrary.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.util.image.getIsGifWH

/** Measures a photo message's image; PhotoChatGifCallback then sizes its row. */
internal class ImageSizeTask(val view: View, val outer: ChatDataAdapter, val info: ChatInfoBean, val position: Int, val holder: RecyclerView.ViewHolder) : Runnable {
    override fun run() {
        getIsGifWH(outer.mContext, info.content, PhotoChatGifCallback(this))
    }
}

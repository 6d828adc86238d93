/*
 * Receives the size result requested by VodChatGifLoader and passes it to VodChatGifSizeRunnable
 * on the UI thread.
 */
package hzy.app.chatlibrary.chat

import hzy.app.networklibrary.util.image.GifCallBack

class VodChatGifCallback internal constructor(internal val outer: VodChatGifLoader) : GifCallBack {
    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        outer.outer.mContext.runOnUiThread(VodChatGifSizeRunnable(this, isGif, width, height))

    }
}

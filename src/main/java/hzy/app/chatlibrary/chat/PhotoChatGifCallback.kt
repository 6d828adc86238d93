/*
 * Passes getIsGifWH's gif flag and size, with this callback, to a PhotoChatGifSizeRunnable on
 * mContext's UI thread.
 */
package hzy.app.chatlibrary.chat

import hzy.app.networklibrary.util.image.GifCallBack

internal class PhotoChatGifCallback(val outer: ImageSizeTask) : GifCallBack {
    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        outer.outer.mContext.runOnUiThread(PhotoChatGifSizeRunnable(this, isGif, width, height))
    }
}

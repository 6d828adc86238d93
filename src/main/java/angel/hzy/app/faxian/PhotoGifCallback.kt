/*
 * Receives an image's decoded width and height and, on the UI thread, picks a cell width that
 * keeps the aspect ratio at the shared item height. The width is stored on the post and the photo
 * grid is redrawn.
 */
package angel.hzy.app.faxian

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.image.GifCallBack

internal class PhotoGifCallback(private val owner: PhotoLoadRunnable) : GifCallBack {

    override fun gifCallback(isGif: Boolean, width: Int, height: Int) {
        owner.fragment.mContext.runOnUiThread(object : Runnable {
            override fun run() {
                LogUtil.show("isGif:" + isGif + "===width:" + width + "====height:" + height, "gifCallback")

                owner.outInfo.imgWidth
                // A zero dimension falls back to 80% of maxWidth.
                if (width == 0 || height == 0) {
                    owner.itemWidth.element = (owner.maxWidth * 0.8f).toInt()
                } else {
                    // The width is clamped between 40% and 80% of maxWidth. With maxWidth 1000 and
                    // height 300, an 800x600 image gives 400, and a 2000x500 image gives 1200,
                    // clamped to 800.
                    owner.itemWidth.element = Math.max(Math.min(((width * owner.itemHeight.element).toFloat() / height).toInt(), (owner.maxWidth * 0.8f).toInt()), (owner.maxWidth * 0.4f).toInt())
                }
                owner.outInfo.imgWidth = owner.itemWidth.element
                // No redraw happens when the adapter reference is still null.
                owner.mAdapter.element?.notifyDataSetChanged()
            }
        })
    }
}

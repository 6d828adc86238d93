/*
 * Applies a measured image size to a chat item on the UI thread. It turns width and height into a
 * display width clamped by the adapter's maximum and default widths, stores it on the item, and
 * asks the owner's adapter to redraw.
 */
package hzy.app.chatlibrary.chat

import android.widget.ImageView
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.util.LogUtil

internal class PhotoChatGifSizeRunnable
/**
 * 构造方法
 *
 * @param isGif  是否是gif
 * @param width  宽
 * @param height 高
 */
(val outer: PhotoChatGifCallback, val isGif: Boolean, val width: Int, val height: Int) : Runnable {

    override fun run() {
        LogUtil.show("isGif:$isGif===width:$width====height:$height", "gifCallback")

        val temp = outer.outer.info.widthImg
        if (width > 0 && height > 0) {
            // Keeps itemHeight and the image's aspect ratio. For example, itemHeight 200 with a
            // 300x150 image gives 60000 / 150 = 400, which is capped at maxWidth and then raised
            // to at least defaultWidth.
            outer.outer.info.itemWidth = Math.max(Math.min((outer.outer.info.itemHeight * width / height.toFloat()).toInt(), outer.outer.outer.maxWidth), outer.outer.outer.defaultWidth)
        } else {
            // A zero or negative dimension falls back to defaultWidth.
            outer.outer.info.itemWidth = outer.outer.outer.defaultWidth
        }
        outer.outer.info.widthImg = outer.outer.info.itemWidth
        LogUtil.show("outInfo.imgWidth:${outer.outer.info.widthImg}===temp:$temp==itemHeight:${outer.outer.info.itemHeight}=mAdapter:${outer.outer.outer.owner.mAdapter}=notifyDataSetChanged", "gifCallback")
        // The refresh is posted through the item's image view, so it runs later on that view's
        // queue. An exception from the adapter is only printed.
        outer.outer.view.findViewById<ImageView>(R.id.photo_chat).post {
            try {
                outer.outer.outer.owner.mAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

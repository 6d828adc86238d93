/*
 * Stores a measured size on a chat item on the UI thread. The width and height are scaled to the
 * item's height, clamped between the adapter's default and maximum widths, and written to both
 * itemWidth and widthImg before the owner's adapter is refreshed.
 */
package hzy.app.chatlibrary.chat

import android.widget.ImageView
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.util.LogUtil

internal class VodChatGifSizeRunnable
/**
 * 构造方法
 *
 * @param isGif  是否是gif
 * @param width  宽
 * @param height 高
 */
(val outer: VodChatGifCallback, val isGif: Boolean, val width: Int, val height: Int) : Runnable {

    override fun run() {
        LogUtil.show("isGif:$isGif===width:$width====height:$height", "gifCallback")
        val temp = outer.outer.info.widthImg
        if (width > 0 && height > 0)
            // For example, itemHeight 100 with a 200x100 image gives 200, which is then capped at
            // maxWidth and raised to at least defaultWidth.
            outer.outer.info.itemWidth = Math.max(Math.min((outer.outer.info.itemHeight * width / height.toFloat()).toInt(), outer.outer.outer.maxWidth), outer.outer.outer.defaultWidth)
        else outer.outer.info.itemWidth = outer.outer.outer.defaultWidth
        outer.outer.info.widthImg = outer.outer.info.itemWidth
        LogUtil.show("outInfo.imgWidth:${outer.outer.info.widthImg}===temp:$temp==itemHeight:${outer.outer.info.itemHeight}=mAdapter:${outer.outer.outer.owner.mAdapter}=notifyDataSetChanged", "gifCallback")
        // Posting through vod_chat_img delays the refresh until that view's queue runs it. Adapter
        // errors are only printed.
        outer.outer.view.findViewById<ImageView>(R.id.vod_chat_img).post {
            try {
                outer.outer.outer.owner.mAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}

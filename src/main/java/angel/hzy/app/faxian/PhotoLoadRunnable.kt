/*
 * Asks whether the post's first media is a GIF and how large it is. For video posts it checks the
 * thumbnail URL instead. The answer goes to PhotoGifCallback, which sizes the cell.
 */
package angel.hzy.app.faxian

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.image.getIsGifWH

import kotlin.jvm.internal.Ref

/**
 * The Ref holders are shared with the photo adapter, so widths written by the callback are seen on
 * the next bind.
 */
internal class PhotoLoadRunnable(val fragment: DongtaiListFragment, val outInfo: DataInfoBean, val list: ArrayList<*>, val itemWidth: Ref.IntRef, val maxWidth: Int, val itemHeight: Ref.IntRef, val mAdapter: Ref.ObjectRef<PhotoRecyclerAdapter>) : Runnable {
    override fun run() {
        // list must be non-empty and hold a String at index 0.
        getIsGifWH(fragment.mContext, if (outInfo.isVideo != 0) (list[0] as String) + getOssVodThumb() else list[0] as String, PhotoGifCallback(this))
    }
}

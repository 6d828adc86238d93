/*
 * Reports the size of Glide's default internal disk-cache folder as text, and clears both Glide
 * caches. Each clear is sent to the thread Glide needs: disk clearing runs off the main thread and
 * memory clearing runs on it. Callers share one instance through getInstance.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import java.io.File

/** Size and clearing of the image cache. */
class GlideCacheUtil private constructor() {

    /**
     * Only the default cache folder under cacheDir is measured, so the reported size covers that
     * folder alone.
     */
    private fun cacheDir(context: Context) = File(context.cacheDir, InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR)

    fun getCacheSize(context: Context): String = FileUtils.getFormatSize(cacheDir(context))

    /** Clears disk and memory cache; call it off the main thread. */
    fun clearImageAllCache(context: Context) {
        // Glide needs clearDiskCache off the main thread and clearMemory on it. Whichever thread
        // this is called from, each branch hands one of the two calls to the other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread { Glide.get(context).clearDiskCache() }.start()
            Glide.get(context).clearMemory()
        } else {
            Glide.get(context).clearDiskCache()
            Handler(Looper.getMainLooper()).post { Glide.get(context).clearMemory() }
        }
    }

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}

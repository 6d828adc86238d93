package angel.hzy.app.video

import android.content.Context

import hzy.app.networklibrary.basbean.DataInfoBean

/**
 * The players of the feed, one per video url: updateManager keeps (and preloads) the players of
 * the items around the current one and releases the others.
 */
class PlayerManager(private val context: Context) {

    private val players = LinkedHashMap<String, TXVodPlayerWrapper>()

    fun updateManager(list: List<DataInfoBean>) {
        val urls = list.mapNotNull { it.url }.filter { it.isNotEmpty() }
        val iterator = players.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key !in urls) {
                entry.value.release()
                iterator.remove()
            }
        }
        urls.forEach { getPlayer(it) }
    }

    /** The player of the item's video, or null when the item has no video (a photo). */
    fun getPlayer(info: DataInfoBean): TXVodPlayerWrapper? {
        val url = info.url
        return if (url.isNullOrEmpty()) null else getPlayer(url)
    }

    private fun getPlayer(url: String): TXVodPlayerWrapper {
        val player = players.getOrPut(url) { TXVodPlayerWrapper(context, url) }
        player.preStartPlay()
        return player
    }

    fun releasePlayer() {
        players.values.forEach { it.release() }
        players.clear()
    }
}

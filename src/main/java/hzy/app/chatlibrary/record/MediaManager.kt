package hzy.app.chatlibrary.record

import android.media.MediaPlayer

/**
 * Plays one voice clip at a time (a URL or a local file); completionListener hears each clip's end,
 * also after a playback error.
 */
class MediaManager(private val completionListener: MediaPlayer.OnCompletionListener?) {

    private var mPlayer: MediaPlayer? = null
    private var mediaListener: MediaListener? = null

    interface MediaListener {
        fun onError(mp: MediaPlayer?, what: Int, extra: Int)
        fun onPrepared()
        fun onBufferingUpdateListener(percent: Int)
    }

    /** Listener of the clip being prepared; may be set just after playSound. */
    fun setOnPreparedListener(listener: MediaListener?) {
        mediaListener = listener
    }

    fun playSound(path: String?) {
        val player = mPlayer ?: MediaPlayer().also { mPlayer = it }
        player.reset()
        player.setOnCompletionListener(completionListener)
        player.setOnPreparedListener {
            it.start()
            mediaListener?.onPrepared()
        }
        player.setOnErrorListener { mp, what, extra ->
            mediaListener?.onError(mp, what, extra)
            false
        }
        player.setOnBufferingUpdateListener { _, percent -> mediaListener?.onBufferingUpdateListener(percent) }
        try {
            player.setDataSource(path)
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            mediaListener?.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
            completionListener?.onCompletion(player)
        }
    }

    fun isPlaying(): Boolean {
        return try {
            mPlayer?.isPlaying == true
        } catch (e: IllegalStateException) {
            false
        }
    }

    fun pause() {
        if (isPlaying()) mPlayer?.pause()
    }

    fun release() {
        mPlayer?.release()
        mPlayer = null
    }
}

package angel.hzy.app.video

import android.content.Context
import android.os.Bundle

import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

/**
 * One player for one video url: it loads the url without playing (preStartPlay), keeps its status
 * and hands every player event on to the view bound to it.
 */
class TXVodPlayerWrapper(context: Context, val url: String) : ITXVodPlayListener {

    enum class TxVodStatus {
        TX_VIDEO_PLAYER_STATUS_UNLOAD,
        TX_VIDEO_PLAYER_STATUS_LOADING,
        TX_VIDEO_PLAYER_STATUS_PREPARED,
        TX_VIDEO_PLAYER_STATUS_PLAYING,
        TX_VIDEO_PLAYER_STATUS_PAUSED,
        TX_VIDEO_PLAYER_STATUS_ENDED
    }

    interface ITxVodPlayStatusListener {
        fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?)
        fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?)
    }

    val vodPlayer = TXVodPlayer(context)
    var status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD
        private set
    var statusListener: ITxVodPlayStatusListener? = null
    /** The picture's width once the player knows it, else 0. */
    var videoWidth = 0
        private set

    init {
        vodPlayer.setVodListener(this)
        vodPlayer.setAutoPlay(false)
        vodPlayer.setLoop(true)
    }

    /** Loads the url once, so the video is prepared before it is shown. */
    fun preStartPlay() {
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD && url.isNotEmpty()) {
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_LOADING
            vodPlayer.startPlay(url)
        }
    }

    fun resumePlay() {
        preStartPlay()
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED || status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED
            || status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED
        ) {
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING
            vodPlayer.resume()
        }
    }

    fun pausePlay() {
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) {
            vodPlayer.pause()
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED
        }
    }

    /** Back to the start, still prepared, so the next show plays from the beginning. */
    fun stopPlay() {
        if (status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING || status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED
            || status == TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED
        ) {
            vodPlayer.pause()
            vodPlayer.seek(0)
            status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED
        }
    }

    fun release() {
        statusListener = null
        vodPlayer.stopPlay(true)
        status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED -> status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING
            TXLiveConstants.PLAY_EVT_PLAY_END -> if (!vodPlayer.isPlaying) status = TxVodStatus.TX_VIDEO_PLAYER_STATUS_ENDED
        }
        statusListener?.onPlayEvent(player, event, param)
    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
        videoWidth = bundle?.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) ?: videoWidth
        statusListener?.onNetStatus(player, bundle)
    }
}

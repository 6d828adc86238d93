/*
 * Binds one TXVodPlayerWrapper at a time and registers itself as that wrapper's status listener.
 * Each net status and play event first updates the cover and loading line, then goes on to an
 * optional outer listener. Tapping the video toggles pause or resume based on the wrapper's
 * status, and the seek bar seeks when released. Without a bound wrapper the play controls only
 * change the icons and the cover.
 */
package angel.hzy.app.video

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import angel.hzy.app.R

import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * The video surface of one feed item with its cover, pause icon, progress bar and loading line;
 * it plays the TXVodPlayerWrapper bound with setTXVodPlayer and shows the player's state.
 */
class TXVideoBaseView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    TXVodPlayerWrapper.ITxVodPlayStatusListener {

    private var playerWrapper: TXVodPlayerWrapper? = null
    private var vodStatusListener: TXVodPlayerWrapper.ITxVodPlayStatusListener? = null

    /** Whether a tap on the video pauses or resumes it by itself. */
    var isInvokeClick = true
    /**
     * True while the seek bar thumb is held.
     */
    var mStartSeek = false
    /**
     * Wall-clock time, in ms, of the last seek-bar release.
     */
    var mTrackingTouchTS = 0L

    /**
     * With no bound wrapper the status reads as UNLOAD.
     */
    val currentVodStatus: TXVodPlayerWrapper.TxVodStatus
        get() = playerWrapper?.status ?: TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_UNLOAD

    init {
        LayoutInflater.from(context).inflate(R.layout.video_layout_vod_player, this)
        findViewById<TXCloudVideoView>(R.id.tcv_video_view).setOnClickListener {
            // When isInvokeClick is false, taps on the video do nothing here.
            if (!isInvokeClick) return@setOnClickListener
            // Any status other than PLAYING, including PAUSED and UNLOAD, leads to resume.
            if (currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PLAYING) pausePlayer() else resumePlay()
        }
        findViewById<SeekBar>(R.id.seekbar_short_video).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mStartSeek = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Integer division: a progress of 12750 seeks to 12.
                playerWrapper?.vodPlayer?.seek(seekBar.progress / 1000)
                mStartSeek = false
                mTrackingTouchTS = System.currentTimeMillis()
            }
        })
    }

    fun getVodPlayer(): TXVodPlayer? = playerWrapper?.vodPlayer

    /** Binds the item's player (null for a photo: only the cover shows). */
    fun setTXVodPlayer(player: TXVodPlayerWrapper?) {
        // The old wrapper's listener is cleared first, so its events no longer reach this view.
        playerWrapper?.statusListener = null
        playerWrapper = player
        player?.statusListener = this
        player?.vodPlayer?.setPlayerView(findViewById(R.id.tcv_video_view))
        // The cover shows for a photo, or until the video width is known; a width of 0 or less
        // counts as unknown.
        showCover(player == null || player.videoWidth <= 0)
    }

    /** The listener gets the bound player's events; a player already prepared reports it at once. */
    fun setVodStatusListener(listener: TXVodPlayerWrapper.ITxVodPlayStatusListener?) {
        vodStatusListener = listener
        // The prepared event may have fired before any listener was set, so it is replayed with an
        // empty Bundle.
        if (listener != null && currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PREPARED) {
            listener.onPlayEvent(getVodPlayer(), TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, Bundle())
        }
    }

    fun resumePlay() {
        playerWrapper?.resumePlay()
        findViewById<ImageView>(R.id.iv_pause).visibility = View.GONE
    }

    fun pausePlayer() {
        playerWrapper?.pausePlay()
        // The icon appears only if the wrapper actually reached PAUSED.
        if (currentVodStatus == TXVodPlayerWrapper.TxVodStatus.TX_VIDEO_PLAYER_STATUS_PAUSED) {
            findViewById<ImageView>(R.id.iv_pause).visibility = View.VISIBLE
        }
    }

    fun stopPlayer() {
        playerWrapper?.stopPlay()
        findViewById<ImageView>(R.id.iv_pause).visibility = View.GONE
        showCover(true)
    }

    fun startLoadingAnim() {
        // No loading line for a photo item.
        if (playerWrapper == null) return
        val loading = findViewById<View>(R.id.loading_tip_view)
        loading.visibility = View.VISIBLE
        // Pulses between full and 20% opacity every 500ms, reversing endlessly until
        // stopLoadingAnim is called.
        loading.startAnimation(AlphaAnimation(1f, 0.2f).apply {
            duration = 500
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
        })
    }

    fun stopLoadingAnim() {
        val loading = findViewById<View>(R.id.loading_tip_view)
        loading.clearAnimation()
        loading.visibility = View.GONE
    }

    private fun showCover(isShow: Boolean) {
        // INVISIBLE rather than GONE keeps the cover's space in the layout.
        findViewById<ImageView>(R.id.iv_cover).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /** The cover gives way once the player knows the picture's size. */
    override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {
        if ((playerWrapper?.videoWidth ?: 0) > 0) showCover(false)
        vodStatusListener?.onNetStatus(txVodPlayer, bundle)
    }

    override fun onPlayEvent(txVodPlayer: TXVodPlayer?, event: Int, bundle: Bundle?) {
        // Playback starting, or any progress tick, hides the loading line.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN || event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            stopLoadingAnim()
        }
        vodStatusListener?.onPlayEvent(txVodPlayer, event, bundle)
    }
}

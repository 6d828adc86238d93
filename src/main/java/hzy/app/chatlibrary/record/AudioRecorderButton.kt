/*
 * A non-null recorder is the only marker that a recording is running. ACTION_DOWN creates it,
 * ACTION_MOVE flips the cancel flag by finger height, and ACTION_UP, ACTION_CANCEL or the 60 s
 * timer end it through stopRecord. Only a clean, uncancelled stop of at least one second reaches
 * the listener; every other ending deletes the file.
 */
package hzy.app.chatlibrary.record

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import java.io.File

/**
 * Hold to record a voice message (AAC in an .m4a file of the cache dir, at most 60 s); release to
 * finish, slide up to cancel. A finished recording of 1 s or more goes to AudioRecorderFinishListener.
 */
class AudioRecorderButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    interface AudioRecorderFinishListener {
        fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?)
    }

    private var finishListener: AudioRecorderFinishListener? = null
    private var recorder: MediaRecorder? = null
    private var audioFile: File? = null
    private var startTime = 0L
    private var isCancel = false
    private val maxTimeRunnable = Runnable { stopRecord(false) }

    init {
        gravity = Gravity.CENTER
        text = TEXT_NORMAL
    }

    fun setAudioRecorderFinishListener(listener: AudioRecorderFinishListener?) {
        finishListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startRecord()
            MotionEvent.ACTION_MOVE -> if (recorder != null) {
                // event.y is measured from the button's top, so this holds once the finger is more
                // than 50 dp above it; at density 3 that means y < -150 px.
                isCancel = event.y < -CANCEL_DISTANCE_DP * resources.displayMetrics.density
                text = if (isCancel) "松开手指，取消发送" else "松开 结束"
            }
            MotionEvent.ACTION_UP -> stopRecord(isCancel)
            MotionEvent.ACTION_CANCEL -> stopRecord(true)
        }
        // Returning true for every action keeps this view the target of the gesture, so MOVE and
        // UP keep arriving here.
        return true
    }

    private fun startRecord() {
        val file = File(context.cacheDir, "voice_${System.currentTimeMillis()}.m4a")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            // If setup or start throws, the recorder is released and no field changes, so no
            // recording counts as active and a later UP does nothing.
            e.printStackTrace()
            mediaRecorder.release()
            Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show()
            return
        }
        recorder = mediaRecorder
        audioFile = file
        startTime = SystemClock.elapsedRealtime()
        isCancel = false
        text = "松开 结束"
        // Once 60 s have passed, the timer stops and sends the clip even while the finger is still
        // down.
        postDelayed(maxTimeRunnable, MAX_SECONDS * 1000L)
    }

    private fun stopRecord(cancel: Boolean) {
        val mediaRecorder = recorder ?: return
        // Cleared first so that a second stop (the timer and then UP, or UP and then CANCEL) finds
        // null and returns.
        recorder = null
        removeCallbacks(maxTimeRunnable)
        text = TEXT_NORMAL
        // Elapsed time as float seconds; for example, 2500 ms gives 2.5f, and anything under 1000
        // ms falls below the cutoff.
        val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f
        val isStopped = try {
            mediaRecorder.stop()
            true
        } catch (e: RuntimeException) {
            // MediaRecorder.stop throws when no valid data was captured, for example on a stop
            // right after start; that counts as a failed clip.
            false
        }
        mediaRecorder.release()
        if (cancel || !isStopped || seconds < 1f) {
            audioFile?.delete()
            // A cancel deletes the file silently; the toast appears only for a short or failed
            // stop.
            if (!cancel) Toast.makeText(context, "说话时间太短", Toast.LENGTH_SHORT).show()
            return
        }
        finishListener?.onFinishRecorder(seconds, audioFile?.absolutePath)
    }

    companion object {
        private const val TEXT_NORMAL = "按住 说话"
        private const val MAX_SECONDS = 60
        private const val CANCEL_DISTANCE_DP = 50
    }
}

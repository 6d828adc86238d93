/*
 * Draws a round cover image that turns at the bottom end, and while started sends up note images
 * from it that drift toward the start side, grow and fade before they are removed. start posts one
 * self-reposting Runnable and cancel removes it. Each tick advances the cover by a fixed angle and
 * places every note by its age, so the notes follow real elapsed time while the cover's speed
 * depends on how regularly ticks arrive. cancel also resets the rotation and drops every note.
 */
package hzy.app.vodlibrary.musicanim

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import hzy.app.networklibrary.R

/**
 * A turning round image (the music's cover) at the bottom right; while started, a note image floats up and
 * away from it every NOTE_EVERY ms, growing and fading out. One ticker on the view's handler moves everything.
 */
class MusicalNoteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val density = resources.displayMetrics.density
    private val cover = ImageView(context)
    /**
     * Each note is paired with its uptime birth time. The note is removed once its age reaches
     * NOTE_LIFE.
     */
    private val notes = ArrayList<Pair<ImageView, Long>>()
    private var running = false
    /**
     * start resets this to 0, so the first tick adds a note straight away once uptime is past
     * NOTE_EVERY.
     */
    private var lastNote = 0L
    private val ticker = object : Runnable {
        override fun run() {
            // Returning without reposting is what ends the loop once cancel has cleared the flag.
            if (!running) return
            tick(SystemClock.uptimeMillis())
            postDelayed(this, FRAME)
        }
    }

    init {
        val size = (40 * density).toInt()
        addView(cover, LayoutParams(size, size, Gravity.BOTTOM or Gravity.END))
    }

    fun setImageUrl(url: String) {
        Glide.with(this).load(url).apply(RequestOptions.circleCropTransform()).into(cover)
    }

    fun setImageUrl(resId: Int) {
        Glide.with(this).load(resId).apply(RequestOptions.circleCropTransform()).into(cover)
    }

    fun start() {
        // Cancelling first stops a second start from leaving two tickers posted, which would
        // double the turning speed and the note rate.
        cancel()
        running = true
        lastNote = 0L
        post(ticker)
    }

    fun cancel() {
        running = false
        removeCallbacks(ticker)
        cover.rotation = 0f
        notes.forEach { removeView(it.first) }
        notes.clear()
    }

    private fun tick(now: Long) {
        // Each tick adds 360 * 50 / 5000 = 3.6 degrees, so a full turn takes 100 ticks. The modulo
        // keeps the angle within 0 to 360.
        cover.rotation = (cover.rotation + 360f * FRAME / TURN) % 360f
        val size = (16 * density).toInt()
        // At most one note is added per tick, and notes missed during a late tick are not made up.
        if (now - lastNote >= NOTE_EVERY) {
            lastNote = now
            val note = ImageView(context)
            note.setImageResource(R.drawable.vod_music_note)
            val margin = (12 * density).toInt()
            // A 16dp note inside 12dp margins on each side fills 40dp, so it starts centred on the
            // 40dp cover.
            addView(note, LayoutParams(size, size, Gravity.BOTTOM or Gravity.END).apply { setMargins(0, 0, margin, margin) })
            notes.add(note to now)
        }
        // The note rises the view's height less its own size, and at least its size. For example,
        // a height of 200px with a size of 32 gives -168, and a height of 0 before layout gives
        // -32.
        val rise = -(height - size).coerceAtLeast(size).toFloat()
        val iterator = notes.iterator()
        while (iterator.hasNext()) {
            val (note, born) = iterator.next()
            val f = (now - born).toFloat() / NOTE_LIFE
            // Notes are removed through the iterator, so the list can shrink during the loop.
            if (f >= 1f) {
                removeView(note)
                iterator.remove()
            } else {
                // At an age of 1350 ms, f is 0.5. With a rise of -168 that gives y -84, x -42,
                // alpha 0.5 and a scale of 0.9. The scale grows from 0.6 to 1.2.
                note.translationY = rise * f
                note.translationX = rise / 2 * f
                note.alpha = 1f - f
                note.scaleX = 0.6f + 0.6f * f
                note.scaleY = note.scaleX
            }
        }
    }

    companion object {
        private const val FRAME = 50L
        private const val TURN = 5000L
        private const val NOTE_EVERY = 900L
        /**
         * Three times NOTE_EVERY, so about three notes are on screen at once.
         */
        private const val NOTE_LIFE = 2700L
    }
}

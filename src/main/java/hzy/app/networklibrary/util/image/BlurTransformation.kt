/*
 * Blurs a bitmap for Glide in three steps. It shrinks the image eight-fold, averages each pixel
 * with its 7x7 neighbourhood three times over, then scales the result back to the source size.
 * Repeated box passes approximate a Gaussian blur at a fraction of the cost. All instances compare
 * equal and write one constant id into the disk cache key, so they share cached results.
 */
package hzy.app.networklibrary.util.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** A soft (Gaussian-like) blur: the image is shrunk, box-blurred three times and drawn back. */
internal class BlurTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // maxOf keeps each side at least one pixel, so a 5x100 image becomes a 1x12 working
        // bitmap.
        val w = maxOf(1, toTransform.width / SAMPLING)
        val h = maxOf(1, toTransform.height / SAMPLING)
        val small = Bitmap.createScaledBitmap(toTransform, w, h, true)
        val pixels = IntArray(w * h)
        small.getPixels(pixels, 0, w, 0, 0, w, h)
        repeat(3) { boxBlur(pixels, w, h) }
        val blurred = pool.get(w, h, Bitmap.Config.ARGB_8888)
        blurred.setPixels(pixels, 0, w, 0, 0, w, h)
        // The output has the source size rather than outWidth x outHeight, and it is taken from
        // the pool so Glide can reuse it.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(Bitmap.createScaledBitmap(blurred, toTransform.width, toTransform.height, true), 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    private fun boxBlur(pixels: IntArray, w: Int, h: Int) {
        // Reads come from a snapshot, so pixels already blurred in this pass do not feed into
        // later ones.
        val copy = pixels.copyOf()
        for (y in 0 until h) for (x in 0 until w) {
            var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
            for (dy in -RADIUS..RADIUS) for (dx in -RADIUS..RADIUS) {
                val xx = x + dx
                val yy = y + dy
                // Neighbours outside the image are skipped, so with RADIUS 3 n runs from 16 in a
                // corner to 49 in the interior. n is never zero, because the pixel itself is
                // always counted.
                if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue
                val c = copy[yy * w + xx]
                a += c ushr 24; r += c shr 16 and 0xff; g += c shr 8 and 0xff; b += c and 0xff; n++
            }
            // Each channel's average stays within 0..255, so the shifted channels do not overlap.
            // Example: red values 10, 20, 30 and 40 over four neighbours average to 25.
            pixels[y * w + x] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
        }
    }

    /**
     * The blur has no parameters, so any two instances compare equal, which lets Glide's memory
     * cache match them.
     */
    override fun equals(other: Any?) = other is BlurTransformation

    override fun hashCode() = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Only the fixed ID goes into the disk cache key, so changing SAMPLING or RADIUS without
        // changing ID would keep serving blurs made with the old values.
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    private companion object {
        const val ID = "hzy.app.networklibrary.util.image.BlurTransformation"
        const val SAMPLING = 8
        const val RADIUS = 3
    }
}

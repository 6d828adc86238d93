/*
 * Redraws each source bitmap, at its own size, into a pooled ARGB_8888 bitmap through a
 * rounded-rectangle path, so the chosen corners become transparent; the requested outWidth and
 * outHeight are not used. transform does the drawing, while equals, hashCode and
 * updateDiskCacheKey all derive from radius and cornerType, so Glide treats two instances with the
 * same settings as one transformation in its memory and disk caches.
 */
package hzy.app.networklibrary.util.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Rounds the chosen corners of an image by radius px. */
class RoundedCornersTransformation2(private val radius: Int, private val cornerType: CornerType = CornerType.ALL) : BitmapTransformation() {

    /**
     * Each value other than ALL names a side, and both corners on that side are rounded.
     */
    enum class CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radius.toFloat()
        // A corner is rounded when cornerType is ALL or names either side it touches; LEFT, for
        // example, sets topLeft and bottomLeft.
        val topLeft = cornerType == CornerType.ALL || cornerType == CornerType.TOP || cornerType == CornerType.LEFT
        val topRight = cornerType == CornerType.ALL || cornerType == CornerType.TOP || cornerType == CornerType.RIGHT
        val bottomRight = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM || cornerType == CornerType.RIGHT
        val bottomLeft = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM || cornerType == CornerType.LEFT
        // addRoundRect takes an x and a y radius per corner, clockwise from top-left; radius 10
        // with TOP gives 10,10,10,10,0,0,0,0.
        val radii = floatArrayOf(
            if (topLeft) r else 0f, if (topLeft) r else 0f, if (topRight) r else 0f, if (topRight) r else 0f,
            if (bottomRight) r else 0f, if (bottomRight) r else 0f, if (bottomLeft) r else 0f, if (bottomLeft) r else 0f
        )
        val path = Path()
        path.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
        Canvas(bitmap).drawPath(path, paint)
        return bitmap
    }

    override fun equals(other: Any?) = other is RoundedCornersTransformation2 && other.radius == radius && other.cornerType == cornerType

    /**
     * ordinal is below 10, so for a non-negative radius, radius * 10 + ordinal differs for each
     * setting; radius 8 with BOTTOM adds 82.
     */
    override fun hashCode() = ID.hashCode() + radius * 10 + cornerType.ordinal

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key text is ID followed by the radius and the enum name, e.g. ID then "16TOP", so
        // changing either setting gives a new disk cache entry.
        messageDigest.update((ID + radius + cornerType).toByteArray(CHARSET))
    }

    private companion object {
        const val ID = "hzy.app.networklibrary.util.image.RoundedCornersTransformation2"
    }
}

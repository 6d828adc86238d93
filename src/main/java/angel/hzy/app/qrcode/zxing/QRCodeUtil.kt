/*
 * Turns a string into a QR code bitmap using ZXing's QRCodeWriter.
 */
package angel.hzy.app.qrcode.zxing

import android.graphics.Bitmap
import android.graphics.Color

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeUtil {

    /**
     * Encodes content as a black-on-white QR code, size × size pixels.
     */
    fun createQRCodeBitmap(content: String, size: Int): Bitmap {
        // UTF-8 allows non-ASCII text such as Chinese. A margin of 1 module leaves a thinner quiet
        // zone than ZXing's default of 4.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size)
        for (y in 0 until size) {
            for (x in 0 until size) {
                // Pixels are stored row by row: (x, y) goes to y*size+x, so with size 300 the
                // pixel (5, 2) lands at index 605.
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }
}

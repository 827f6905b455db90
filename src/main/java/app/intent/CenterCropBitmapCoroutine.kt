/*
 * Decodes image bytes on the IO dispatcher, scales them to the given width and height after
 * dp-to-pixel conversion, and returns a square bitmap, or null if decoding fails. When square is
 * true, the scaled bitmap is cropped around its centre to its shorter side; when false, the
 * shorter side is padded with black up to the longer one.
 */
package app.intent

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import app.listener2.AppHelpersKt.dpToPxFloat
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun centerCropBitmap(bitmapBytes: ByteArray, width: Int, height: Int, square: Boolean): Bitmap? {
    val bitmapIn = withContext(Dispatchers.IO) {
        BitmapDecodeTask(bitmapBytes, null).invokeSuspend(Unit) as Bitmap?
    } ?: return null
    val scaled = Bitmap.createScaledBitmap(bitmapIn, dpToPxFloat(width).toInt(), dpToPxFloat(height).toInt(), false)

    val bitmapOut = if (square) {
        // Negative offsets crop the image: a 300x200 scaled bitmap gives size 200 and is drawn at
        // (-50, 0), cutting 50 px from each side.
        val size = min(scaled.width, scaled.height)
        val outBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outBitmap)
        canvas.drawBitmap(
            scaled,
            ((size - scaled.width) / 2).toFloat(),
            ((size - scaled.height) / 2).toFloat(),
            null
        )
        scaled.recycle()

        outBitmap
    } else {
        if (scaled.width == scaled.height) return scaled

        // Pad the shorter side with black to make the bitmap square
        val size = max(scaled.width, scaled.height)
        val outBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outBitmap)
        canvas.drawColor(Color.BLACK)
        canvas.drawBitmap(
            scaled,
            ((size - scaled.width) / 2).toFloat(),
            ((size - scaled.height) / 2).toFloat(),
            null
        )
        scaled.recycle()

        outBitmap
    }
    scaled.recycle()

    return bitmapOut
}

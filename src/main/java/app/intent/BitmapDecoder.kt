/*
 * Decodes image bytes into bitmaps whose longer side matches a requested size, makes them square,
 * and rounds bitmap corners. decodeSampled first reads only the dimensions through readBounds and
 * derives the target size. It then hands off to decodeScaled, which decodes, scales, and either
 * crops to a centred square with cropSquare or pads to one on black with padSquare. prepareAsync
 * runs that path on the IO dispatcher. cropSquare, padSquare and getRoundedCornerBitmap recycle
 * the bitmap passed to them, so callers must not reuse it.
 */
package app.intent

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import app.listener2.AppHelpersKt.dpToPxFloat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapDecoder {

    suspend fun prepareAsync(
        bytes: ByteArray,
        size: Int,
        retainSquare: Boolean = false
    ): Bitmap = withContext(Dispatchers.IO) {
        val decodedBytes = decodeSampled(bytes, size, retainSquare)
        return@withContext decodedBytes
    }

    fun decodeScaled(
        bytes: ByteArray,
        newWidth: Int,
        newHeight: Int,
        retainSquare: Boolean
    ): Bitmap {
        // Undecodable bytes stop here with IllegalArgumentException, because readBounds in
        // decodeSampled does not throw on bad input.
        val rawBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("bytes could not be decoded as a bitmap")
        val firstScaledBitmap = Bitmap.createScaledBitmap(rawBitmap, newWidth, newHeight, false)
        val returnedBitmap: Bitmap

        // If we want the image to remain a square aspect ratio, then we crop
        if (retainSquare) {
            returnedBitmap = cropSquare(firstScaledBitmap)
            firstScaledBitmap.recycle()
        } else {
            // Without retainSquare, a non-square result is letterboxed rather than cropped, and an
            // already square bitmap is returned unchanged.
            if (firstScaledBitmap.width != firstScaledBitmap.height) {
                returnedBitmap = padSquare(firstScaledBitmap)
                firstScaledBitmap.recycle()
            } else {
                return firstScaledBitmap
            }
        }

        return returnedBitmap
    }

    fun decodeSampled(
        bytes: ByteArray,
        decodedWidth: Int,
        retainSquare: Boolean
    ): Bitmap {
        val (originalWidth, originalHeight) = readBounds(bytes)

        // The longer side is mapped to decodedWidth and the other side scales by the same factor:
        // 4000x3000 with decodedWidth 1000 gives denominator 4.0 and a 1000x750 target, and
        // 3000x4000 gives 750x1000.
        val denominator: Float = if (originalWidth >= originalHeight) {
            originalWidth.toFloat() / decodedWidth
        } else {
            originalHeight.toFloat() / decodedWidth
        }

        return decodeScaled(
            bytes,
            (originalWidth.toFloat() / denominator).toInt(),
            (originalHeight.toFloat() / denominator).toInt(),
            retainSquare
        )

    }

    suspend fun getRoundedCornerBitmap(inputBitmap: Bitmap, radius: Float): Bitmap = withContext(Dispatchers.Default) {
        val output = Bitmap.createBitmap(
            inputBitmap.width,
            inputBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val color = -0xbdbdbe
        val paint = Paint()
        val rect = Rect(0, 0, inputBitmap.width, inputBitmap.height)
        val rectF = RectF(rect)
        // The radius is truncated to whole dp before conversion, so 4.7 becomes 4 dp.
        val roundPx = dpToPxFloat(radius.toInt())
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = color
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, so the
        // corners stay transparent and the mask colour itself never shows.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(inputBitmap, rect, rect, paint)
        inputBitmap.recycle()
        return@withContext output
    }

    fun ratioOf(size: Int, total: Int): Float {
        // A size of zero or less yields 0, otherwise the plain quotient: 3 of 4 gives 0.75, and a
        // total of 0 with a positive size gives Infinity.
        return if (size > 0) {
            size.toFloat() / total
        } else {
            0f
        }
    }

    /** Helpers */

    fun cropSquare(inputBitmap: Bitmap): Bitmap {
        val x = if (inputBitmap.width <= inputBitmap.height) {
            inputBitmap.width
        } else {
            inputBitmap.height
        }

        val returnBitmap = Bitmap.createBitmap(x, x, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnBitmap)

        // x is the shorter side, so one offset is zero and the other negative, which centres the
        // crop: 1000x750 gives x 750, xt -125 and yt 0, keeping the middle 750 columns.
        val xt = ((x - inputBitmap.width) / 2).toFloat()
        val yt = ((x - inputBitmap.height) / 2).toFloat()

        canvas.drawBitmap(inputBitmap, xt, yt, null)
        inputBitmap.recycle()
        return returnBitmap
    }

    fun padSquare(inputBitmap: Bitmap): Bitmap {
        val x = if (inputBitmap.width >= inputBitmap.height) {
            inputBitmap.width
        } else {
            inputBitmap.height
        }

        val returnBitmap = Bitmap.createBitmap(x, x, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnBitmap)

        canvas.drawColor(Color.BLACK)

        // x is the longer side, so the image is centred between black bars: 1000x750 gives xt 0
        // and yt 125, which leaves 125-pixel bars above and below.
        val xt = ((x - inputBitmap.width) / 2).toFloat()
        val yt = ((x - inputBitmap.height) / 2).toFloat()

        canvas.drawBitmap(inputBitmap, xt, yt, null)
        inputBitmap.recycle()
        return returnBitmap
    }

    fun readBounds(bytes: ByteArray): Pair<Int, Int> {
        val options = BitmapFactory.Options()
        // Only the header is parsed, so no pixel memory is allocated; the returned pair is width
        // first, then height.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)

        /** Store the bitmap's dimensions */
        val originalHeight = options.outHeight
        val originalWidth = options.outWidth

        return Pair<Int, Int>(originalWidth, originalHeight)
    }

}

/*
 * Reads only the image bounds from the bytes and computes a target size whose longer side equals
 * maxSize. It then hands the bytes and that size to centerCropBitmap, which does the full decode.
 */
package app.intent

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun scaleBytesToBitmapCoroutine(bitmapBytes: ByteArray, maxSize: Int, circle: Boolean): Bitmap? {
    val options = BitmapFactory.Options()
        .apply { inJustDecodeBounds = true }

    BitmapFactory.decodeByteArray(
        bitmapBytes,
        0, bitmapBytes.size,
        options
    )

    val imageHeight = options.outHeight
    val imageWidth = options.outWidth
    // Example: 1200x800 with maxSize 300 gives a scale of 4 and a target of 300x200, which
    // centerCropBitmap treats as dp.
    val imageDimens = Pair(imageWidth, imageHeight)

    // Scale so that the longer side matches maxSize
    var (width, height) = (if (imageDimens.first < imageDimens.second) imageDimens.second else imageDimens.first)
        .run { this.toFloat() / maxSize }
        .let { scale ->
            val scaledWidth = (imageDimens.first / scale).toInt()
            val scaledHeight = (imageDimens.second / scale).toInt()
            scaledWidth to scaledHeight
        }

    return withContext(Dispatchers.IO) {
        // circle is passed as square, so true crops and false pads.
        centerCropBitmap(bitmapBytes, width, height, circle)
    }
}

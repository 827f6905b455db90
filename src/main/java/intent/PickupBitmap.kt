package intent

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * Decodes the picked image so that its longer side is at most maxSide pixels: the bounds are read
 * first, then the image is decoded at the largest power-of-two reduction that still covers maxSide
 * and scaled down to fit. Null when the URI cannot be opened or decoded.
 */
fun loadPickupBitmap(uri: Uri, maxSide: Int, resolver: ContentResolver): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    (resolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
    val longest = maxOf(bounds.outWidth, bounds.outHeight)
    if (longest <= 0) return null
    var sample = 1
    while (longest / (sample * 2) >= maxSide) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) } ?: return null
    val decodedLongest = maxOf(bitmap.width, bitmap.height)
    if (decodedLongest <= maxSide) return bitmap
    val scale = maxSide.toFloat() / decodedLongest
    return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
}

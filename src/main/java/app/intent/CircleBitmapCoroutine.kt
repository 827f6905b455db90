/*
 * Returns BitmapUtils.makeCircle of the source, sized by BitmapUtils.ratio(width, 2).
 */
package app.intent

import android.graphics.Bitmap

suspend inline fun getCircleBitmap(sourceBitmapIn: Bitmap): Bitmap {
    val size = BitmapUtils.ratio(sourceBitmapIn.width, 2)

    return BitmapUtils.makeCircle(sourceBitmapIn, size)
}

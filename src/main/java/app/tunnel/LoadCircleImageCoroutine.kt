/*
 * Prepares a bitmap from the bytes and sizeDp, applies getCircleBitmap on Dispatchers.Default,
 * then passes the result to setBitmapOrPlaceholder on the view.
 */
package app.tunnel

import android.widget.ImageView
import app.intent.BitmapDecoder
import app.intent.getCircleBitmap
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun loadCircleImageCoroutine(iv: ImageView, imageBytes: ByteArray, sizeDp: Int) {
    try {
        // A null result throws at the !! below, so the catch ends the call.
        val bitmap = BitmapDecoder.prepareAsync(imageBytes, sizeDp)
        val circularBitmap =
            withContext(Dispatchers.Default) { getCircleBitmap(bitmap!!) } // Circle transform off main
        iv.setBitmapOrPlaceholder(circularBitmap)
    } catch (e: Exception) {
        // Failures leave the view unchanged
    }
}

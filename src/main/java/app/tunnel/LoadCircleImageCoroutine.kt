package app.tunnel

import android.widget.ImageView
import app.intent.BitmapDecoder
import app.intent.CircleBitmapCoroutine
import app.listener2.withContext
import coroutines.Dispatchers

suspend fun loadCircleImageCoroutine(iv: ImageView, imageBytes: ByteArray, sizeDp: Int) {
    try {
        // Decoding is sized by sizeDp; a decode failure skips both the transform and the view
        // update.
        val bitmap = BitmapDecoder.decodeAsync(imageBytes, sizeDp)
        val circularBitmap =
            withContext(Dispatchers.Default, CircleBitmapCoroutine(bitmap, null)) // Circle transform off main
        setBitmapOrPlaceholder(iv, circularBitmap)
    } catch (e: Exception) {
        // Failures leave the view unchanged
    }
}

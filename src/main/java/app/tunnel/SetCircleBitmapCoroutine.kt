package app.tunnel

import android.graphics.Bitmap
import android.widget.ImageView
import app.intent.CircleBitmapCoroutine
import app.listener2.withContext
import coroutines.Dispatchers

suspend fun setCircleBitmapCoroutine(
    iv: ImageView,
    bitmap: Bitmap?
) {
    try {
        // The bitmap may be null and is handed to the transform as is.
        val circularBitmap =
            withContext(Dispatchers.Default, CircleBitmapCoroutine(bitmap, null)) // Circle transform off main

        setBitmapOrPlaceholder(iv, circularBitmap)
    } catch (e: Exception) {
        // Failures leave the view unchanged
    }
}

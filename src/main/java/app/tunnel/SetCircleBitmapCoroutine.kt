package app.tunnel

import android.graphics.Bitmap
import android.widget.ImageView
import app.intent.getCircleBitmap
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

suspend fun setCircleBitmapCoroutine(
    iv: ImageView,
    bitmap: Bitmap?
) {
    try {
        // A null bitmap fails the transform, which leaves the view unchanged.
        val circularBitmap =
            withContext(Dispatchers.Default) { getCircleBitmap(bitmap!!) } // Circle transform off main

        iv.setBitmapOrPlaceholder(circularBitmap)
    } catch (e: Exception) {
        // Failures leave the view unchanged
    }
}

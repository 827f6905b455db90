package app.intent

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.net.toFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

suspend fun getBitmap(imageUri: Uri, maxSize: Int, resolver: ContentResolver): Bitmap {
    val options = BitmapFactory.Options()
        .apply { inJustDecodeBounds = true }

    // Reads only the bounds, from the stream that the resolver opens for the URI.
    resolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) }

    val imageWidth = options.outWidth
    val imageHeight = options.outHeight

    // The message is built only when a logger is registered.
    if (Logger2.loggerCount() > 0) {
        Logger2.log(
            null,
            "Image: W:$imageWidth, H:$imageHeight"
        )
    }

    val imageDimens = Pair(imageWidth, imageHeight)

    // A maxSize of -1 keeps the original dimensions
    val (width, height) =
        if (maxSize == -1) imageDimens.first to imageDimens.second
        else run {
            // Example: 2000x1000 with maxSize 500 gives a scale of 4 and a target of 500x250. A
            // maxSize of 0 makes the scale infinite; each side is kept at least 1.
            val scale = if (imageDimens.first < imageDimens.second)
                imageDimens.second.toFloat() / maxSize.toFloat()
            else imageDimens.first.toFloat() / maxSize.toFloat()

            val scaledWidth = (imageDimens.first / scale).toInt().coerceAtLeast(1)
            val scaledHeight = (imageDimens.second / scale).toInt().coerceAtLeast(1)
            scaledWidth to scaledHeight
        }

    return withContext(Dispatchers.IO) {
        UriBitmapTask(
            width,
            height,
            resolver,
            imageUri,
            null
        ).invokeSuspend(Unit) as Bitmap
    }
}

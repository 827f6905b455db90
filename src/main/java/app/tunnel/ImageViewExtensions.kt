/*
 * Extension functions that load image data into image views from a coroutine that is launched on
 * the main dispatcher in the given lifecycle owner's scope, so the work is cancelled when that
 * lifecycle is destroyed. GIF and plain bitmap loading decode on the IO dispatcher and then return
 * to Main to update the view. The rounded variants hand the bitmap work to BitmapDecoder. All of
 * them route the result through setBitmapOrPlaceholder, and most of them swallow exceptions, so a
 * failed load leaves the view as it was.
 */
package app.tunnel

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import app.intent.BitmapDecodeTask
import app.intent.BitmapDecoder
import io.society.R
import io.ws_research.gifimagelib.oldLib.GifImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A null bitmap shows the upload-photo drawable instead of clearing the view.
 */
fun ImageView.setBitmapOrPlaceholder(bitmap: Bitmap?) {
    if (bitmap != null) setImageBitmap(bitmap) else setImageResource(R.drawable.ic_upload_photo)
}

fun GifImageView.loadGif(data: ByteArray, animate: Boolean, lifecycleOwner: LifecycleOwner) = lifecycleOwner.lifecycle.coroutineScope.launch(
    Dispatchers.Main
){
    // The flag is true only if setBytes returned without throwing, and awaiting it keeps the code
    // below on Main until the bytes are loaded.
    val r = async(Dispatchers.IO) {
        try {
            setBytes(data)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }.await()

    // Playback starts only when loading succeeded and animation was asked for; every other case
    // falls into the still-frame branch.
    if (r && animate) {
        animating = true
        startGif()
    } else {
        with(decoder) {
            if (this != null) {
                if (currentFrameIndex != 0) {
                    // Rewind the decoder so the first frame is shown again
                    val rewound = if (-1 >= frameCount) {
                        false
                    } else {
                        resetFrameIndex()
                        true
                    }
                    // The view is started again with renderFrame set only after a rewind, and only
                    // if it is not already animating.
                    if (rewound && !animating) {
                        renderFrame = true
                        startGif()
                    }
                }
            } else {
                // With no decoder yet, a new one is created and fed the view's current bytes.
                decoder = GifImageView.newDecoder().also { it.read(bytes) }
            }
        }
    }
}

/**
 * A null data array, a decode failure or a null result all throw inside the try, and the empty
 * catch then leaves the view unchanged.
 */
fun ImageView.loadImage(data: ByteArray?, lifecycleOwner: LifecycleOwner) = lifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.Main){
    try {
        setBitmapOrPlaceholder(
            withContext(
                Dispatchers.IO
            ) { BitmapDecodeTask(data!!, null).invokeSuspend(Unit) as Bitmap }
        )
    } catch (ignored: Exception) {}
}

/**
 * A radius of -1 becomes a fifth of the view's width, so a width of 300 gives 60, and a width of 0
 * before layout gives 0.
 */
fun ImageView.loadRoundedImage(bitmap: Bitmap, cornerRadius: Float, lifecycleOwner: LifecycleOwner) = lifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.Main) {
    // -1 means: derive the radius from the view's width
    val corners = if (cornerRadius == -1f) width.takeIf { it > 0 }?.div(5f) ?: 0f else cornerRadius
    try {
        setBitmapOrPlaceholder(BitmapDecoder.getRoundedCornerBitmap(bitmap, corners))
    } catch (ignored: Exception) {}
}

/**
 * The bytes are prepared at targetWidth and then rounded, with the same -1 radius rule as the
 * bitmap overload.
 */
fun ImageView.loadRoundedImage(byteArray: ByteArray, targetWidth: Int, cornerRadius: Float, lifecycleOwner: LifecycleOwner) = lifecycleOwner.lifecycle.coroutineScope.launch(Dispatchers.Main) {
    // -1 means: derive the radius from the view's width
    val corners = if (cornerRadius == -1f) width.takeIf { it > 0 }?.div(5f) ?: 0f else cornerRadius

    try {
        setBitmapOrPlaceholder(
            BitmapDecoder.getRoundedCornerBitmap(
                BitmapDecoder.prepareAsync(
                    byteArray,
                    targetWidth
                ),
                corners
            )
        )
    } catch (ignored: Exception) {}
}

/** loadRoundedImage for a ready bitmap, under the name the contact rows call. */
fun ImageView.loadBitmap(bitmap: Bitmap, cornerRadius: Float, lifecycleOwner: LifecycleOwner) =
    loadRoundedImage(bitmap, cornerRadius, lifecycleOwner)

package app.media

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches image data for a uri.
 *
 * The following properties are obtained via constructor. ([getter] is the [ImagePicker2]
 * calling the function. [context] is the [Context] whose content resolver is used. [uri] is
 * the [Uri] that was already obtained and contains the image data needed to be gathered.)
 */
class ImageFetchCoroutine(
    private val getter: ImagePicker2,
    private val context: Context,
    private val uri: Uri
) {
    /**
     * Loads the image data for [uri] on the IO dispatcher.
     *
     * Returns the result of the loading coroutine.
     */
    suspend operator fun invoke(): Any? {
        // The resolver is taken on the caller's thread before switching dispatchers.
        val contentResolver = context.contentResolver

        // Resolver reads can block, so loading runs on the IO dispatcher and the caller resumes
        // with the result.
        return withContext(Dispatchers.IO) {
            (GifDownloadCoroutine(uri, contentResolver, null) as suspend CoroutineScope.() -> Any?)(this)
        }
    }
}

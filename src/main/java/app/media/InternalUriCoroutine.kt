package app.media

import android.content.Intent
import android.net.Uri
import app.intent.BitmapUtils
import logging.Logger2
import app.ui2.BaseFragment
import java.io.File
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * A coroutine that stores a compressed copy of the image selected through [intent] in internal
 * storage and points [uriHolder]'s imageUri at that copy.
 *
 * [fragment] is the [BaseFragment] the function is being called from and supplies the context.
 * When it has no context, no copy is made and the resulting uri points at an empty path.
 * [uriHolder] is the [ImagePicker] calling this coroutine.
 */
class InternalUriCoroutine(
    private val fragment: BaseFragment,
    private val intent: Intent,
    private val uriHolder: ImagePicker
) {
    /**
     * Executes the coroutine.
     *
     * @return [Uri]: The uri of the file in internal storage.
     */
    suspend operator fun invoke(): Uri {

        val context = fragment.context

        if (intent.data == null) {
            // Without intent data there is no image path to fall back to.
            throw UninitializedPropertyAccessException("lateinit property imgPath has not been initialized")
        }
        // The picked uri is stored first so the log below shows the source; it is replaced by the
        // copy afterwards.
        uriHolder.imageUri = intent.data!!
        // Throws NullPointerException if the picked uri has no path.
        val imagePath = uriHolder.imageUri.path!!

        // With no context, or when compression returns null, the path is empty and the returned
        // uri points at an empty file path.
        val filePath = if (context == null) {
            ""
        } else {
            suspendCoroutineUninterceptedOrReturn<String?> {
                BitmapUtils.compressImageFile(context, imagePath, false, uriHolder.imageUri, it)
            } ?: ""
        }

        if(Logger2.logLevel() > 0) {
            Logger2.log(null, "getInternalUri: ImageUri = ${uriHolder.imageUri}")
        }

        uriHolder.imageUri = Uri.fromFile(File(filePath))

        return uriHolder.imageUri
    }
}

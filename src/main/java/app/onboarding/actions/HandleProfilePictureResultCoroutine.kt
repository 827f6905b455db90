/*
 * Reads the cropped picture at imageUri on the IO dispatcher, turns it into bytes and stores them
 * in codeBytes. confirmProfilePictureClick later wraps those bytes in a Message. Two caches are
 * cleared after the read.
 */
package app.onboarding.actions

import android.net.Uri
import app.camera.CacheCleaner
import app.intent.CacheHelper
import app.intent.getBitmap
import extensions.toBytes
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleProfilePictureResult(viewModel: OnboardingViewModel, imageUri: Uri) {
    withContext(Dispatchers.IO) {
        // If getBitmap returns null, codeBytes becomes null and the later confirm builds an empty
        // Message.
        viewModel.codeBytes =
            getBitmap(imageUri, 1024, viewModel.application.contentResolver)?.toBytes()
        viewModel.notifyFieldChanged(57)
        // The caches are cleared only after codeBytes is set. If getBitmap or toBytes throws,
        // clearing is skipped and the exception reaches the caller.
        CacheHelper.clearCache(viewModel.application)
        CacheCleaner(viewModel.application).clearCache()
    }
}

/** The cropped picture's launch block (OnboardingProfilePictureFragment): it runs handleProfilePictureResult. */
class HandleProfilePictureResultCoroutine(
    private val viewModel: OnboardingViewModel,
    private val imageUri: Uri,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = handleProfilePictureResult(viewModel, imageUri)
}

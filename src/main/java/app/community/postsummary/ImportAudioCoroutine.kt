/*
 * Builds an audio attachment for the post being edited from a URI and adds it to the view model.
 * On the default dispatcher it tries to load a thumbnail, then a full bitmap, as artwork bytes,
 * and reads the URI's path and display name. These are packed into a BodyPartItem, which is
 * awaited and then passed to addMediaItem. A null URI does nothing.
 */
package app.community.postsummary

import android.content.Context
import android.net.Uri
import app.message.BodyPartItem
import app.message2.BodyPart
import app.ui.AndroidUtils
import app.ui.ContextUtils
import app.util3.BitmapExtensionsKt
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import logging.Logger

suspend fun CreateAndEditPostViewModel.importAudioCoroutine(scope: CoroutineScope, uri: Uri?, context: Context): Unit {
    uri?.let {
        val deferredItem = scope.async(Dispatchers.Default) {
            // The full bitmap is loaded only when the thumbnail load gives null.
            val bytes = AndroidUtils.loadThumbnail(
                uri,
                context.contentResolver
            )?.let { BitmapExtensionsKt.toBytes(it, 100) }
                ?: ContextUtils.loadBitmap(uri, context)?.let { BitmapExtensionsKt.toBytes(it, 100) }
            val part = bytes?.let { BodyPart(it) }
            val path = if (uri.scheme == "content") uri.toString() else uri.path
            val name = AndroidUtils.queryDisplayName(
                uri,
                context.contentResolver
            )
            // listOfNotNull drops the image part when neither load gave bytes, leaving one or two
            // parts.
            val parts = listOfNotNull(part, BodyPart("9", path))
            if (Logger.activeCount() > 0) {
                Logger.log(null, "Audio path: $path fileName: $name parts(size): ${parts.size}")
            }
            BodyPartItem(name, parts)
        }
        // The work runs in the caller's scope, so cancelling that scope also cancels the load.
        val item = deferredItem.await()
        addMediaItem(item)
    }
}

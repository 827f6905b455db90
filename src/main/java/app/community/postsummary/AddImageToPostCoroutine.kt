/*
 * Reads the image behind a URI as bytes and adds it to the post being edited as a media item, then
 * clears the cache. Content URIs are fetched through ImageFetchCoroutine; any other scheme is
 * decoded with getBitmap and converted to bytes.
 */
package app.community.postsummary

import android.content.Context
import android.net.Uri
import app.camera.CacheCleaner
import app.intent.getBitmap
import app.media.ImageFetchCoroutine
import app.media.ImagePicker2
import app.message.BodyPartItem
import app.message2.BodyPart
import extensions.toBytes
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addImageToPostCoroutine(uri: Uri, context: Context, model: CreateAndEditPostViewModel): Unit {
    val contentTypePrefix = if (uri.scheme == "content") "8" else "2"
    val bytes = if (uri.scheme == "content") {
        withContext(Dispatchers.Default) { ImageFetchCoroutine(ImagePicker2(), context, uri)() as ByteArray? }
    } else {
        val contentResolver = context.contentResolver
        withContext(Dispatchers.Default) { getBitmap(uri, 1024, contentResolver) }.toBytes()
    }
    // When no bytes come back, nothing is added, but the cache is still cleared below.
    bytes?.let { imageBytes ->
        val path = if (uri.scheme == "content") uri.toString() else uri.path
        // The second part holds the full URI string for content URIs or only the path otherwise.
        model.addMediaItem(BodyPartItem(listOf(BodyPart(contentTypePrefix, imageBytes), BodyPart(path))))
    }
    CacheCleaner(context).clearCache()
}

/*
 * Attaches an audio Uri to the message being composed. On the IO dispatcher it builds a
 * BodyPartItem from an optional thumbnail, a source path and a display name. Back in the caller's
 * context it adds the item to the interactor and asks the view to show the interactor's
 * attachments; a null Uri only shows an error.
 */
package app.chat

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import app.message.BodyPartItem
import app.message2.BodyPart
import extensions.toBytes
import io.society.R
import io.society.viewmodels.chat.ChatViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import app.ui.AndroidUtils
import app.ui.ContextUtils.loadBitmap

/**
 * Coroutine: Load audio thumbnail off the main thread, build audio body parts,
 * add them to the interactor, then display them in the chat view.
 *
 * Extracted from ChatViewModel.addModAudioToMessage()
 *
 * @param audioUri Uri of the audio to attach
 */
suspend fun ChatViewModel.AddModAudioCoroutine(
    audioUri: Uri?,
    context: Context,
) {
    audioUri?.let { uri ->
        val bodyPartItem = withContext(Dispatchers.IO) {
            // If loadThumbnail gives null, loadBitmap is tried; if both give null, no thumbnail
            // part is added.
            val thumbnail = AndroidUtils.loadThumbnail(uri, context.contentResolver)?.toBytes(100)
                ?: loadBitmap(uri, context)?.toBytes(100)

            val audioThumbnailBodyPart = thumbnail?.let { BodyPart(it) }

            // A content-scheme Uri keeps its full string; any other or null scheme keeps only the
            // path, which may be null.
            val audioSourcePath = if (uri.scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                uri.toString()
            } else {
                uri.path
            }

            val name = AndroidUtils.queryDisplayName(uri, context.contentResolver)

            // listOfNotNull drops a missing thumbnail, so the body holds one or two parts, with
            // the thumbnail first.
            val body = listOfNotNull(
                audioThumbnailBodyPart, BodyPart(
                    "9",
                    audioSourcePath
                )
            )

            // The log message is built only when at least one logger is registered.
            if (Logger2.loggerCount() > 0) {
                Logger2.log(
                    null,
                    "Audio path: ".plus(
                        audioSourcePath
                    ).plus(
                        " fileName: "
                    ).plus(
                        name
                    ).plus(" parts(size): ").plus(body.size)
                )
            }
            BodyPartItem(
                name,
                body
            )
        }


        // This runs after withContext returns, so the interactor and the view are used in the
        // caller's context rather than on IO.
        interactor.addBodyPartItem(bodyPartItem)
        chatView?.showAudioItem(interactor.attachments)
    } ?: run {
        chatView?.showError(R.string.error_loading_audio)
    }
}

package app.normebex.continuations

import android.content.ContentResolver
import android.view.View
import app.message2.ContentBuilder
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.model.ConnectionsItem
import app.model.NormeBexPayload
import app.navigation2.OpenMainView
import app.wire.OSAdapter
import app.wire.ValidationException
import com.google.android.material.snackbar.Snackbar
import io.society.R
import io.society.ui.normebex.viewmodels.NormeBexViewModel
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

/**
 * Sends the payloads to the selected connections as one NormeBex drop: a normeBex conversation
 * with the connections as members and the payloads as its attachments (a file read through the
 * resolver, a text or link as its bytes), whose chunks the engine keeps here for the members to
 * fetch. busy is cleared either way. A sent drop leaves the share flow for the main screen's sent
 * drops (area 4); a failed one is reported on view and may be sent again.
 */
suspend fun NormeBexViewModel.sendStarDrops(
    selected: Set<ConnectionsItem>,
    payloads: List<NormeBexPayload>,
    resolver: ContentResolver,
    view: View
) {
    val drop = try {
        OSAdapter.getInstance().checkLoggedIn()
        val attachments = payloads.map { payload ->
            val uri = payload.uri
            if (uri == null) {
                ContentBuilder(payload.fileType.name, payload.fileType, payload.content.toByteArray(Charsets.UTF_8))
            } else {
                ContentBuilder(payload.content, payload.fileType, resolver.openInputStream(uri))
            }
        }
        ConversationManager.createConversation(
            payloads.joinToString(", ") { it.content ?: it.fileType.name }, null, null, ProductArea.normeBex,
            null, null, null, null, selected.map { it.status }, attachments, null
        )
    } catch (e: ValidationException) {
        Logger2.error(e, "sendStarDrops: the drop could not be created")
        null
    } catch (e: FileNotFoundException) {
        Logger2.error(e, "sendStarDrops: a payload can no longer be read")
        null
    }
    busy.postValue(false)
    if (drop == null) {
        withContext(Dispatchers.Main) {
            Snackbar.make(view, R.string.star_drop_aborted, Snackbar.LENGTH_LONG).show()
        }
        return
    }
    events.emit(OpenMainView(4))
}

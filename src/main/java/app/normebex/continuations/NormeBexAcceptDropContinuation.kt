/*
 * Starts a file transfer for each matching part of the dropped item's conversation and shows its
 * progress entry. A missing conversation sets the Failed state instead.
 */
package app.normebex.continuations

import app.model.NormeBexTransferItem
import app.wire.ValidationException
import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel
import io.society.ui.normebex.viewmodels.NormeBexTransferViewModel
import events.UiEvent

suspend fun NormeBexReceiveViewModel.acceptDrop(item: NormeBexTransferItem) {
    getConversation(item.conversationId)?.let {
        for (bp in it.contentRef.getPartsByType("13")) {
            with (bp.rootChunk) {
                try {
                    NormeBexReceiveViewModel.startFileTransfer(this@acceptDrop, item.conversationId, this)
                    setItem(buildItemFromProgress(it, this, -1L))
                }
                catch (e: ValidationException) {
                    // A rejected transfer re-indexes the running streams and sets Loading rather
                    // than Failed. The loop then goes on with the next part.
                    syncStarDrops()
                    uiState.value = UiEvent(NormeBexTransferViewModel.UiState.Loading)
                }
            }
        }
    } ?: run {
        uiState.value = UiEvent(NormeBexTransferViewModel.UiState.Failed)
    }
}

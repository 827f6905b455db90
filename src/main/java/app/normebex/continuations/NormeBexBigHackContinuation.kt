/*
 * Re-indexes the running transfer streams, then builds a completed drop from the envelope and
 * shows it.
 */
package app.normebex.continuations

import app.message2.Envelope
import app.messaging.Conversation
import app.transfer.ChunkSourceType
import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel

// File-backed transfers carry no inline contents
suspend fun NormeBexReceiveViewModel.doBigHack(chunk: Envelope, it: Conversation) {
    syncStarDrops()
    // Contents are also null when no stream is indexed for the root chunk.
    setItem(addCompletedDrop(buildItemFromBytes(it, chunk, when (transferItems2[chunk.rootChunkID]?.accessMode == ChunkSourceType.file) {
        true -> null
        false -> transferItems2[chunk.rootChunkID]?.contents
    })))
}

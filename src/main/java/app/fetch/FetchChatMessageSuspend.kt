/*
 * Loads the chat record for a message key through chatInteractor, cancelling it after 20 seconds.
 */
package app.fetch

import app.transfer.ChunkRecord
import app.transfer.MessageKey
import kotlinx.coroutines.withTimeout

suspend fun FetchChatMessageSuspend(messageKey: MessageKey): ChunkRecord {
    return withTimeout(
        20000L
    ) {
        chatInteractor(messageKey)
    }
}

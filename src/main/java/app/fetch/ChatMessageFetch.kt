package app.fetch

import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.MessageManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One chat message: the stored record at once, else the record when it arrives. The listener
 * (MessageFetcher) is registered before the store is read, so a record that arrives in between
 * still resumes the caller; MessageFetcher fails the fetch on a record of another key.
 */
suspend fun chatInteractor(messageKey: MessageKey): ChunkRecord = suspendCancellableCoroutine { continuation ->
    val listener = MessageFetcher(messageKey, continuation)
    val client = MiviViaRepository.client
    client.checkLoggedIn()
    client.nodeMap.put(listener, messageKey)
    MessageManager.addListener(listener, messageKey)
    continuation.invokeOnCancellation {
        client.nodeMap.remove(listener, messageKey)
        MessageManager.removeListener(listener, messageKey)
    }
    MessageManager.getMessage(messageKey, false)?.let {
        client.nodeMap.remove(listener, messageKey)
        MessageManager.removeListener(listener, messageKey)
        if (continuation.isActive) continuation.resume(it)
    }
}

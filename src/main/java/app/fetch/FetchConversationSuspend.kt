/*
 * Turns a callback-based conversation lookup into a cancellable suspending call. A null ID resumes
 * with null at once. Otherwise a projection is built that holds one search naming the conversation
 * ID and asking for the conversation field, and it is sent through LookupService with a 20000 ms
 * timeout.
 */
package app.fetch

import app.projection.LookupService
import app.projection.Projection
import app.projection.LookupCriteria
import app.projection.FieldType
import app.messaging.ConversationId
import app.messaging.Conversation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun fetchConversationSuspend(conversationID: ConversationId?): Conversation? =
    suspendCancellableCoroutine { continuation ->
        if (conversationID == null) {
            // With a null ID nothing is sent, and the return stops the block before any projection
            // is built.
            continuation.resume(null)
            return@suspendCancellableCoroutine
        }

        val tag = "Fetch Conversation"
        val projection = Projection()
        projection.name = tag

        val client = MiviViaRepository.client
        // The client's identities and user infos are added at projection level, the same way
        // MiviViaRepository's fetches add them.
        projection.addExclusions(FieldType.conversationID, client.listIdentities())
        projection.addExclusions(FieldType.federationID, client.listUserInfos())

        val criteria = LookupCriteria()
        criteria.name = tag
        criteria.addExclusions(FieldType.conversationID, listOf(conversationID.toString()))
        criteria.fields.add(FieldType.conversation)
        projection.searches.add(criteria)

        // The callback gets the continuation and the tag, so the coroutine stays suspended until
        // it is resumed from there.
        val callback = ConversationFetchCallback(continuation, tag)
        // The connection is ensured before sending, as in MiviViaRepository.
        client.ensureConnected()
        LookupService.send(
            projection,
            callback,
            20000L
        )
    }

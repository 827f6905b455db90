/*
 * Finds the largest participant weight of the current user across the conversations that FibEntry
 * returns, and treats it as the latest join time. Each conversation is fetched and weighed under
 * its own 100 ms timeouts. A timeout is logged and that conversation skipped, so the result can be
 * lower than the true maximum.
 */
package app.interactors

import logging.Logger2
import app.messaging.ConversationId
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class LatestJoinTimeFinder(private val interactor: ConversationInteractor) {
    suspend fun getLatestJoinTimeFromConversations(): Long {
        // Starting at 0 means an empty list, or every lookup timing out, returns 0.
        var latestJoinTime = 0L
        val conversationIds = withContext(interactor.coroutineDispatcher, FibEntry(interactor, null))
        for (conversationId in conversationIds) {
            // Each lookup gets a timeout of 100 millis; a timed out conversation is skipped
            try {
                val conversation = withTimeout(100) {
                    interactor.miviVia.getConversation(conversationId)
                }
                // A separate timeout, so a slow weight lookup also skips only this conversation.
                val weight = withTimeout(100) {
                    conversation.getParticipantWeight(interactor.getMyFederationID())
                }
                if (latestJoinTime < weight) {
                    latestJoinTime = weight
                }
            } catch (e: TimeoutCancellationException) {
                logTimeout(conversationId)
            }
        }
        return latestJoinTime
    }

    private fun logTimeout(conversationId: ConversationId) {
        if (Logger2.logLevel() > 0) {
            Logger2.log(null, "timed out getting conversation from $conversationId")
        }
    }
}

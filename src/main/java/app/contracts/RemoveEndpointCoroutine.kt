/*
 * Removes the conversation's endpoint from the conversation's subscribers. It tells the profile
 * view that removal has started and then waits one second. It calls checkLoggedIn, deletes the
 * endpoint's federation id with the current timestamp, and finally reports the removal as done.
 */
package app.contracts

import app.messaging.ConversationManager
import app.wire.OSAdapter
import kotlinx.coroutines.delay
import society.conversation.Conversation

suspend fun removeEndpointCoroutine(
        view: ChatSettingsFragmentContract,
        conversation: Conversation) {

    val endpoint = conversation.endpoint
    view.profileView.onRemovingEndpoint(conversation)
    // Suspends one second after the removing notice, before the subscribers are deleted.
    delay(1000)
    // The single endpoint becomes a one-element list holding its federation id, which is the form
    // passed to deleteSubscribers.
    val nodeId1  =  arrayOf(endpoint).map { it.identity.federationId }
    view.interactor.miviVia.checkLoggedIn()
    ConversationManager.deleteSubscribers(view.interactor.conversationId, nodeId1, OSAdapter.timestamp(), true)
    view.profileView.onEndpointRemoved(conversation)
}

/*
 * Lists the chat interactor's endpoints that are not already participants. It gets the
 * participants from runInScope and keeps each endpoint that matches none of their endpoint
 * settings.
 */
package app.interactors

import app.endpoint.NodeSettings
import app.messaging.ConversationManager

class AllEndpointsNotInConversation(private val interactor : ChatInteractor) {
    suspend operator fun invoke(): List<NodeSettings> {

        val participants = interactor.runInScope()
        val participantList: List<NodeSettings> = participants.map { it.endpoint }

        // contains relies on NodeSettings equality, so an endpoint is dropped only when it equals
        // one of the mapped participant endpoints.
        val allEndpointMap = interactor
            .endpoints
            .filter { !participantList.contains(it) }

        val invitedSubscribers = allEndpointMap.filter {
            interactor.miviVia.checkLoggedIn()
            val conv = ConversationManager.getConversation(interactor.conversationID)
            val element = conv?.participants?.states?.get(it.identity.federationId)
            element?.isInvited ?: false
        }

        return allEndpointMap
    }
}

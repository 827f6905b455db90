package app.contracts

import kotlinx.coroutines.delay
import society.conversation.Conversation

suspend fun removeEndpointCoroutine(
        view: ChatSettingsFragmentContract,
        conversation: Conversation) {

    val endpoint = conversation.endpoint
    view.view8.onRemovingEndpoint(conversation)
    // Suspends one second after the removing notice, before removeEndpoints is called.
    delay(1000)
    val nodeId1  =  arrayOf(endpoint).map { it.identity.federationId }
    view.interactor.removeEndpoints(nodeId1)
    view.view8.onEndpointRemoved(conversation)
}

package app.contracts

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

import app.interactors.AllEndpointsNotInConversation

class SubscribersSheetLoader(
    val contract: ChatSettingsFragmentContract,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val interactor = contract.conversationInteractor
        val subscribers = app.interactors.AllEndpointsNotInConversation()
        // The view receives a freshly constructed AllEndpointsNotInConversation on each load.
        contract.view8.showSubscribers(subscribers)
    }
}

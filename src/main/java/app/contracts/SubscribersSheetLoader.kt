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
        val interactor = contract.interactor
        val subscribers = AllEndpointsNotInConversation(interactor)()
        // The view receives the endpoints that are not yet subscribers, looked up afresh on each load.
        contract.profileView.showSubscribers(subscribers)
    }
}

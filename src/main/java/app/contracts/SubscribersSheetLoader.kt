package app.contracts

import app.interactors.AllEndpointsNotInConversation

class SubscribersSheetLoader(
    val contract: ChatSettingsFragmentContract,
){

    suspend fun load() {
        val interactor = contract.conversationInteractor
        val subscribers = app.interactors.AllEndpointsNotInConversation()
        // The view receives a freshly constructed AllEndpointsNotInConversation on each load.
        contract.view8.showSubscribers(subscribers)
    }
}

package app.interactors

import app.messaging.ConversationManager
import conversation.ConversationItem

/**
 * The list rows of the conversations of the interactor's product area, read after the login check;
 * ids whose conversation is gone are left out.
 */
@Suppress("FunctionName")
fun ConversationItemsForType(interactor: ConversationInteractor): List<ConversationItem> {
    interactor.miviVia.checkLoggedIn()
    return ConversationManager.getConversationsOfType(interactor.contractType)
        .mapNotNull { ConversationManager.getConversation(it) }
        .map { interactor.createConversationModel(it) }
}

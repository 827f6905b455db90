package app.interactors

import app.messaging.ConversationId
import app.messaging.ConversationManager
import kotlinx.coroutines.CoroutineScope

/**
 * The ids of the conversations of the interactor's product area, read after the login check; the
 * callers run it on the interactor's dispatcher through withContext. The second argument is the
 * continuation slot of the callers' form and is not used.
 */
class FibEntry(private val interactor: ConversationInteractor, @Suppress("UNUSED_PARAMETER") completion: Any?) :
    suspend (CoroutineScope) -> List<ConversationId> {

    override suspend fun invoke(scope: CoroutineScope): List<ConversationId> {
        interactor.miviVia.checkLoggedIn()
        return ConversationManager.getConversationsOfType(interactor.contractType)
    }
}

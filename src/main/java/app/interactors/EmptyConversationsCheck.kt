/*
 * Reports whether the collection that FibEntry returns, run on the interactor's dispatcher, is
 * empty.
 */
package app.interactors

import kotlinx.coroutines.withContext

class EmptyConversationsCheck(private val interactor: ConversationInteractor) {
    suspend fun isConversationsForTypeEmpty(): Boolean {
        return withContext(
            interactor.coroutineDispatcher, FibEntry(interactor, null)
        ).isEmpty()
    }
}

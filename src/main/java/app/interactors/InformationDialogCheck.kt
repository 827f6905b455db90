/*
 * Shows the information dialog only when the collection from FibEntry has no entries.
 */
package app.interactors

import kotlinx.coroutines.withContext

class InformationDialogCheck(private val interactor: ConversationInteractor) {
    suspend fun shouldShowInformationDialog(): Boolean =
        withContext(interactor.coroutineDispatcher) {
            // Size below one is the same test as isEmpty.
            withContext(interactor.coroutineDispatcher, FibEntry(interactor, null)).size < 1
        }
}

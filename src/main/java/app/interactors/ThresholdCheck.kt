/*
 * Compares FibEntry's entry count with threshold; a zero or negative threshold always gives false.
 */
package app.interactors

import kotlinx.coroutines.withContext

class ThresholdCheck(private val interactor: ConversationInteractor, private val threshold: Int) {
    suspend fun hasLessThanChatThreshold() =
        withContext(interactor.coroutineDispatcher, FibEntry(interactor, null)).size < threshold
}

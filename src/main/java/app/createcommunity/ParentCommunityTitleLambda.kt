/*
 * Emits Cancelled, then the parent community's title wrapped in an ErrorEvent, or an empty
 * ErrorEvent when there is no parent key.
 */
package app.createcommunity

import app.action.Cancelled
import app.action.ErrorEvent
import app.fetch.MiviViaRepository
import io.society.ui.affiliatestudio.CreateCommunityViewModel

suspend fun CreateCommunityViewModel.getParentCommunityTitle() {
    try {
        uiState.emit(Cancelled.INSTANCE)
        val parentKey = parentCommunityKey ?: run {
            uiState.emit(ErrorEvent(""))
            return
        }
        // A null fetched title ends without a second event.
        val title = MiviViaRepository.fetchTitle(parentKey).title ?: return
        uiState.emit(ErrorEvent(title))
    } catch (e: MiviViaRepository.NakException) {
    }
}

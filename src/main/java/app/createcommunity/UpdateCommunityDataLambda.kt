/*
 * Emits Cancelled, then copies the edited community's title, snippet and anyone-can-post flag into
 * the view model's LiveData. Nothing is copied when the key is null or loading returns null.
 */
package app.createcommunity

import app.action.Cancelled
import app.util3.MediaItemsKt
import app.messaging.ConversationManager
import io.society.ui.affiliatestudio.CreateCommunityViewModel

suspend fun CreateCommunityViewModel.updateCommunityData() {
    uiState.emit(Cancelled.INSTANCE)
    val editedConversationPassKey = editedCommunityKey ?: return
    ConversationManager.loadConversation(editedConversationPassKey)?.let {
        titleLiveData.value = it.title
        nameLiveData.value = MediaItemsKt.getSnippet(it.contentRef, 0, 1)
        savingLiveData.value = it.isAnyoneCanPost()
    }
}

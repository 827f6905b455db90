/*
 * Saves edits to an existing community on the IO dispatcher and reports the outcome through
 * uiState. It first reloads the conversation by key, and if that equals the stored
 * editedConversation, it emits the publishing_issue string without updating. Otherwise the boolean
 * from updateConversation chooses between a CommunityEvent for the same key and an error
 * ResultEvent.
 */
package app.createcommunity

import app.action.CommunityEvent
import app.action.Outcome
import app.action.ResultEvent
import app.message2.Message
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.wire.ValidationException
import io.society.R
import io.society.ui.affiliatestudio.CreateCommunityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CreateCommunityViewModel.editCommunity(networkKey: ConversationId, content: Message) =
    withContext(Dispatchers.IO) {
        try {
            val currentCommunity = ConversationManager.loadConversation(networkKey)
            // The check uses equals on the loaded conversation, and a null editedConversation
            // always lets the update go ahead.
            if (editedConversation != null && currentCommunity == editedConversation) {
                uiState.emit(ResultEvent(Outcome.Success(R.string.publishing_issue)))
            } else {
                if (miviVia.updateConversation(
                        networkKey,
                        parentCommunityKey,
                        titleLiveData.value,
                        content,
                        savingLiveData.value == true,
                        false
                    )
                ) {
                    uiState.emit(CommunityEvent(networkKey))
                } else {
                    uiState.emit(ResultEvent(Outcome.Success(R.string.an_error_has_occurred)))
                }
            }
        } catch (e: ValidationException) {
            uiState.emit(ResultEvent(Outcome.Success(R.string.an_error_has_occurred)))
        }
    }

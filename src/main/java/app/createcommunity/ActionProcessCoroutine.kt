/*
 * Runs the create-community submit step: a blank title emits a result event and stops; otherwise
 * the name becomes a message and either a create or an edit is launched in the view model scope,
 * depending on whether an edited community key is set.
 */
package app.createcommunity

import app.action.Cancelled
import app.action.Outcome
import app.action.ResultEvent
import androidx.lifecycle.viewModelScope
import io.society.R
import io.society.ui.affiliatestudio.CreateCommunityViewModel
import kotlinx.coroutines.launch
import app.message2.BodyPart
import app.message2.Message
import app.message2.Rating

/**
 * Validates the title, then creates or edits the community.
 */
suspend fun CreateCommunityViewModel.actionProcess() {
	mutableUiState.emit(Cancelled.INSTANCE)

	val title = titleLiveData.value
	if (title.isNullOrBlank()) {
		val result = ResultEvent(Outcome.Success(R.string.title_required_title))
		mutableUiState.emit(result)
		return
	}

	val message = Message()
	nameLiveData.value?.let { message.addPart(BodyPart("0", it, Rating.U)) }

	// Copied into a local so the launched lambda sees a stable non-null key.
	val editedConversationKey = editedCommunityKey
	if (editedConversationKey == null) {
		val parentCommunityKey = parentCommunityKey
		viewModelScope.launch {
			createCommunity(parentCommunityKey, message)
		}
	} else {
		editedConversation = null
		viewModelScope.launch { editCommunity(editedConversationKey, message) }
	}
}

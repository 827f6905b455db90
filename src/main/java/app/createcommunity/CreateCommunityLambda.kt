/*
 * Creates a community conversation on the IO dispatcher from the view model's title and
 * anyone-can-post flag. It reports the result through uiState: a CommunityEvent with the creator
 * on success, or a ResultEvent carrying the an_error_has_occurred string.
 */
package app.createcommunity

import app.action.CommunityEvent
import app.action.Outcome
import app.action.ResultEvent
import app.message2.Message
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ForumPolicy
import app.messaging.ProductArea
import app.wire.ValidationException
import io.society.R
import io.society.ui.affiliatestudio.CreateCommunityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CreateCommunityViewModel.createCommunity(communityId: ConversationId?, content: Message) =
    withContext(Dispatchers.IO) {
        try {
            val name = titleLiveData.value
            // A null savingLiveData value counts as false, so the policy list stays empty unless
            // the flag is exactly true.
            val canPost = savingLiveData.value == true
            val policies = mutableListOf<ForumPolicy>().apply { if (canPost) add(ForumPolicy.anyoneCanPost) }
            miviVia.checkLoggedIn()
            val community = ConversationManager.createConversationWith(
                name,
                communityId,
                null,
                ProductArea.community,
                null,
                null,
                policies,
                content,
                ArrayList()
            )
            if (community != null) {
                uiState.emit(CommunityEvent(community.creator))
            } else {
                uiState.emit(ResultEvent(Outcome.Success(R.string.an_error_has_occurred)))
            }
        } catch (e: ValidationException) {
            uiState.emit(ResultEvent(Outcome.Success(R.string.an_error_has_occurred)))
        }
    }

/*
 * Fetches the view model's conversation through MiviViaRepository; if the fetch runs over its
 * limit, withTimeout throws TimeoutCancellationException to the caller.
 */
package app.communities.content

import app.fetch.MiviViaRepository
import io.society.ui.communities.viewmodels.CommunityContentListViewModel
import kotlinx.coroutines.withTimeout

private suspend fun CommunityContentListViewModel.fetchOptionalParentCommunity()=
        MiviViaRepository.run { // Fetch the conversation, giving up after 20 seconds.
    withTimeout(20000L){
        MiviViaRepository.fetchConversation(conversationID)
    }
}

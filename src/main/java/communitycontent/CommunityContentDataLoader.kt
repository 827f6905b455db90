/*
 * Turns a feed entry, either a conversation or a post summary, into the view model behind its list
 * cell. The view model comes from the store of the adapter's lifecycle owner, so the same key
 * always returns the same instance. The factory runs only for a new key, so each branch resets the
 * instance and then sets the current data.
 */
package communitycontent

import androidx.lifecycle.ViewModelProvider
import app.messaging.ConversationManager
import app.feed.ConversationTarget
import app.feed.CellItemProvider
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel

class CommunityContentDataLoader(private val adapter: CommunityListAdapter) {

    suspend operator fun invoke(contentItem: ConversationTarget): CellItemProvider {

        // View models are kept in the owner's store under the conversation ID and re-initialised on reuse
        val vmProvider: CellItemProvider =
            when (contentItem) {
                is ConversationTarget.Conversation -> {
                    // The key is the creator as text, so conversations that share a creator share
                    // one view model.
                    val key = contentItem.conversation.creator.toString()
                    val factory = CommunityListItemViewModel.Factory(contentItem.conversation)
                    val vm = ViewModelProvider(adapter.lifecycle, factory)
                        .get(key, CommunityListItemViewModel::class.java)
                    vm.reinitialize()
                    vm.setCommunity(contentItem.conversation)
                    vm
                }

                else -> {
                    // Any entry that is not a Conversation lands here, and the cast throws
                    // ClassCastException unless it is a PostSummary.
                    contentItem as ConversationTarget.PostSummary
                    val key = contentItem.postSummary.conversationKey.toString()
                    // The title is null when no conversation is found for the local peer, and the
                    // factory uses it only on creation.
                    val factory = PostSummaryListItemViewModel.PostSummaryListItemViewModelFactory(
                        contentItem.postSummary,
                        ConversationManager.getConversation(contentItem.postSummary.localPeer)?.title,
                    )
                    val vm = ViewModelProvider(adapter.lifecycle, factory)
                        .get(key, PostSummaryListItemViewModel::class.java)
                    vm.reinitialize()
                    vm.setPostSummaryItem(contentItem.postSummary)
                    vm
                }
            }
        return vmProvider
    }
}

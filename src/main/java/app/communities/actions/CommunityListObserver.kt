/*
 * Refreshes one visible cell of the community content list when a conversation summary or a
 * sub-community conversation changes, without replacing the adapter's list. A non-null summary is
 * handled first, and the sub-community path runs only when the summary is null. Each path finds
 * the matching item by equality in the adapter's current snapshot, updates that item's view model
 * in place, and notifies the adapter at that index. Nothing happens when no item matches.
 */
package app.communities.actions

import app.messaging.Conversation
import app.messaging.ConversationSummary
import app.messaging.ConversationManager
import communitycontent.CommunityListAdapter
import io.society.common.recyclerview.viewmodels.ReInitViewModel
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import androidx.lifecycle.ViewModelProvider
import logging.Logger

internal class CommunityListObserver constructor(val fragment: CommunityContentListFragment) :
    (ConversationSummary?, Conversation?) -> Unit {

    override operator fun invoke(summary: ConversationSummary?, sub: Conversation?) {
        summary?.let {
            val contentAdapter = fragment.communityContentListAdapter

            if (Logger.Level > 0) Logger.log(null, "Summary Title: ${it.publisherId} Vote: ${it.weight} update")
            val items = contentAdapter.snapshot().items

            // Items that are not post summaries map to null, so indexOf on a non-null summary can
            // only match post cells, and the index stays aligned with the snapshot.
            val summaries =
                items.map { item -> (item as? PostSummaryListItemViewModel)?.postSummary }
            val currentIndex = summaries.indexOf(summary)
            if (currentIndex != -1) {
                val oldPostViewModel =
                    items[currentIndex]
                // NOTE we don't update the adapter list, just the cell

                val postSummaryListItemViewModelFactory =
                    PostSummaryListItemViewModel.PostSummaryListItemViewModelFactory(
                        it,
                        ConversationManager.getConversation(it.localPeer)?.title
                    )
                // ViewModelProvider returns the view model already stored under this conversation
                // key or makes one with the factory. It is reinitialized and given the new summary
                // so it can serve as the new side of the diff.
                val freshPost =
                    ViewModelProvider(
                        contentAdapter.lifecycle.viewModelStore,
                        postSummaryListItemViewModelFactory
                    ).get(
                        it.conversationKey.toString(),
                        PostSummaryListItemViewModel::class.java
                    ).also {
                        (it as ReInitViewModel).reinitialize()
                    }.apply {
                        setPostSummaryItem(postSummary = summary)
                    }
                // The payload is computed here, while the old view model still holds the previous
                // summary; updating it first would compare the new summary against itself.
                val diffPayload = CommunityListAdapter.DIFF_CALLBACK.getChangePayload(
                    oldPostViewModel!!,
                    freshPost
                )
                (oldPostViewModel as PostSummaryListItemViewModel).apply {
                    setPostSummaryItem(postSummary = summary)
                }
                // For example, a match at index 4 updates that item's view model and notifies
                // position 4 with the diff payload, so only the changed parts rebind.
                contentAdapter.notifyItemChanged(
                    currentIndex,
                    diffPayload
                )
            }
        } ?: sub?.let {
            //nested subcommunity cell rendering
            val contentAdapter = fragment.communityContentListAdapter
            if (Logger.Level > 0) Logger.log(null, "SubCommunity Title: ${it.title}")
            val items = contentAdapter.snapshot().items
            val summaries =
                items.map { item -> (item as? CommunityListItemViewModel)?.communityData?.value }
            val currentIndex = summaries.indexOf(sub)
            if (currentIndex != -1) {
                //update sub cell

                val publisherCellViewModelFactory =
                    CommunityListItemViewModel.Factory(sub)
                val freshPost =
                    ViewModelProvider(
                        contentAdapter.lifecycle.viewModelStore,
                        publisherCellViewModelFactory
                    )
                        .get(
                            it.creator.toString(),
                            CommunityListItemViewModel::class.java
                        ).also {
                            (it as ReInitViewModel).reinitialize()
                        }

                (items[currentIndex] as CommunityListItemViewModel).apply {
                    setCommunity(sub)
                }
                // No payload is passed here, so the cell gets a full rebind.
                contentAdapter.notifyItemChanged(currentIndex)

            }
        }
    }
}

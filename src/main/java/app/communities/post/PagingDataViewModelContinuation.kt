/*
 * Chooses the view model for the row after a given reply in a post's thread. With no previous
 * reply it returns the post's own model, refreshed and observed by the adapter. After a qualifying
 * reply it returns a "more replies" model keyed by that reply. Otherwise it returns null.
 */
package app.communities.post

import androidx.lifecycle.ViewModelProvider
import app.messaging.ConversationId
import app.ui.main.LiveDataObserver
import app.format.FormatUtils
import io.society.common.recyclerview.viewmodels.ReInitViewModel
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel
import io.society.ui.communities.post.viewmodels.items.ReplyMoreListItemViewModel

suspend fun PagingDataViewModelContinuation(
    adapter: PostAdapter,
    conversationId: ConversationId,
    postId: ConversationId,
    previousModel: ReplyItemViewModel?,
    replyModel: ReplyItemViewModel?
): ReInitViewModel? {
    if (previousModel == null) {
        val postListModel = ViewModelProvider(
            adapter.viewModelStoreOwner,
            PostListItemViewModel.Factory(
                conversationId,
                postId,
                adapter.isPromoted
            )
        ).get(
            postId.toString(),
            PostListItemViewModel::class.java
        )
        postListModel.reinitialize()
        // Keyed ViewModelProvider lookups return the same cached model on every call, so old
        // observers are cleared first to avoid stacking duplicates.
        postListModel.state.removeObservers(adapter.lifecycleOwner)
        postListModel.state.observe(adapter.lifecycleOwner, LiveDataObserver(adapter))
        // A null isJoined counts as not joined.
        postListModel.actionsVisibleLive.value =
            replyModel == null && postListModel.isJoined.value == true

        return postListModel
    }

    // A "more replies" item is inserted after a reply that still has replies to load
    if (previousModel.ageInMillis.value == 5L && (previousModel.replyCount.value
            ?: -1L) > 0L
    ) {
        // A null replyCount becomes -1 and fails the check, so no row is added.
        return ViewModelProvider(
            adapter.viewModelStoreOwner,
            ReplyMoreListItemViewModel.Factory(previousModel.reply.messageID)
        ).get(FormatUtils.appendSuffix(previousModel.reply.messageID.toString(), "_more"),
            ReplyMoreListItemViewModel::class.java)
            .apply { reinitialize() }
    }

    return null
}

/*
 * Turns each reply list state into fragment actions. Removed or outcast posts raise a remove event
 * keyed by the post id, and an outcast owner raises one keyed by the id's domain. In both cases
 * the UI is then reset if the adapter's post item is publishing; otherwise the toolbar is updated.
 * A removed parent reply resets the UI and may send a fragment result, and other states do
 * nothing.
 */
package app.post.coroutines

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import app.messaging.ConversationId
import logging.Logger2
import io.society.ui.communities.post.viewmodels.ReplyListViewModel
import io.society.ui.communities.post.views.PostFragment
import kotlinx.coroutines.flow.FlowCollector

class ReplyListCollector(
    private val fragment: PostFragment,
) : FlowCollector<ReplyListViewModel.ReplyListState> {

    override suspend fun emit(value: ReplyListViewModel.ReplyListState) {
        // Parsed from the nav args on every emission, before the state is checked, even for states
        // that never use it.
        val postId = ConversationId.fromJsonString(fragment.navArgs.postID)
        when (value) {
            ReplyListViewModel.ReplyListState.POST_REMOVED,
            ReplyListViewModel.ReplyListState.OUTCAST_POST -> {
                if (Logger2.f() > 0) {
                    Logger2.b(null, "filterContent Post to be removed = $postId")
                }
                // A deleted or outcast post is removed by its id. A user outcast instead
                // removes by domain, with no post id.
                fragment.refreshViewModel.setRemoveEvent(postId = postId, domain = null)
                // A null post item is handled like one that is not publishing and falls through to
                // updateToolBar.
                with (fragment.postAdapter.getPostItem()) {
                    if (this != null && isPublishing) {
                        fragment.resetUi()
                    }
                    else {
                        fragment.updateToolBar()
                    }
                }
            }
            ReplyListViewModel.ReplyListState.OUTCAST_POST_OWNER -> {
                // Only the domain of the parsed id is passed, and the post id is null.
                fragment.refreshViewModel.setRemoveEvent(postId = null, domain = postId.domain)
                with (fragment.postAdapter.getPostItem()) {
                    if (this != null && isPublishing) {
                        fragment.resetUi()
                    }
                    else {
                        fragment.updateToolBar()
                    }
                }
            }
            ReplyListViewModel.ReplyListState.PARENT_REPLY_REMOVED -> fragment.apply {
                resetUi()
                // When the key is null no result is sent. With a key, the listener set in
                // ReplyMoreCollector invalidates the reply list.
                navArgs.nestedReplyDeletedKey?.let {  nestedReplyDeletedKey ->
                    val result = Bundle()
                    // The result carries a single true flag under NESTED_REPLY_DELETED_RESULT and
                    // is sent under the key taken from the nav args.
                    result.putBoolean("NESTED_REPLY_DELETED_RESULT", true)
                    setFragmentResult(nestedReplyDeletedKey, result)
                }
            }
            else -> {}
        }
    }
}

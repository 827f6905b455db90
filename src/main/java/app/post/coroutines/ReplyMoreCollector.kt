/*
 * Handles each reply-more item in two steps. First it registers a result listener under
 * NESTED_REPLY_FRAGMENT_RESULT that forwards the request key and bundle to a new
 * NestedReplyResultListener. Then it navigates to the deeper post fragment with that key.
 * Registering again under the same key replaces the earlier listener.
 */
package app.post.coroutines

import android.os.Bundle
import androidx.fragment.app.setFragmentResultListener
import io.society.ui.communities.post.viewmodels.items.ReplyMoreListItemViewModel
import io.society.ui.communities.post.views.PostFragment
import kotlinx.coroutines.flow.FlowCollector

class ReplyMoreCollector(
    private val fragment: PostFragment,
) : FlowCollector<ReplyMoreListItemViewModel> {
    override suspend fun emit(value: ReplyMoreListItemViewModel) {
        fragment.apply {
            // The listener is registered before navigating, under the same key passed as
            // nestedReplyDeletedKey, so a result sent back under that key reaches NestedReplyResultListener.
            setFragmentResultListener(
                "NESTED_REPLY_FRAGMENT_RESULT"
            ) { requestKey: String, bundle: Bundle ->
                NestedReplyResultListener(this).invoke(requestKey, bundle)
            }
            // Only the parent message id, as a string, comes from the emitted item; the other
            // arguments are copied from this fragment's nav args.
            navigate(
                ActionPostFragmentToDeeperPostFragment(
                    navArgs.communityID,
                    navArgs.communityTitle,
                    navArgs.postID,
                    value.parentMessageId.toString(),
                    navArgs.hasMedia,
                    "NESTED_REPLY_FRAGMENT_RESULT"
                )
            )
        }
    }
}

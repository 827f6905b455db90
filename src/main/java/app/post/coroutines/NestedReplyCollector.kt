package app.post.coroutines

import androidx.fragment.app.setFragmentResultListener
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel
import io.society.ui.communities.post.views.PostFragment
import kotlinx.coroutines.flow.FlowCollector

internal class NestedReplyCollector(private val fragment: PostFragment): FlowCollector<ReplyItemViewModel> {
    override suspend fun emit(value: ReplyItemViewModel) {
        // Registered before navigating, under the same key handed to the destination, so its
        // result reaches NestedReplyResultListener2; registering again replaces the earlier listener.
        fragment.setFragmentResultListener("CREATE_NESTED_REPLY_FRAGMENT_RESULT") { requestKey, result ->
            NestedReplyResultListener2(fragment).invoke(requestKey, result)
        }
        with(fragment) {
            navigate(ActionPostFragmentToCreateNestedReply("CREATE_NESTED_REPLY_FRAGMENT_RESULT", navArgs.postID, value.reply.messageID.toString()))
        }
    }
}

package app.communities.post

import app.databinding.ReplyMoreListItemBinding
import io.society.ui.communities.post.viewmodels.items.ReplyMoreListItemViewModel

/**
 * The cast fails if the binding holds no more-replies view model.
 */
suspend fun ReplyMoreBindingContinuation(adapter: PostAdapter, binding: ReplyMoreListItemBinding) {
    adapter.replyMoreListEvents.emit(binding.viewModel as ReplyMoreListItemViewModel)
}

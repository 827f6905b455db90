/*
 * Emits the bound reply's view model into the adapter's replyEvents; the binding must hold a
 * ReplyItemViewModel.
 */
package app.communities.post

import app.databinding.ReplyItemBinding
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel

suspend fun ReplyBindingContinuation(adapter: PostAdapter, binding: ReplyItemBinding) {
    adapter.replyEvents.emit(binding.replyItemViewModel as ReplyItemViewModel)
}

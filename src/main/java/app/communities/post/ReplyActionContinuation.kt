/*
 * Emits the bound reply's view model into the adapter's replyMoreEvents and suspends until that
 * emit returns.
 */
package app.communities.post

import app.databinding.ReplyItemBinding
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel

suspend fun ReplyActionContinuation(adapter: PostAdapter, binding: ReplyItemBinding) {
    adapter.replyMoreEvents.emit(binding.replyItemViewModel as ReplyItemViewModel)
}

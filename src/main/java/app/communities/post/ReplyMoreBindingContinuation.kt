package app.communities.post

import app.databinding.ReplyMoreListItemBinding
import io.society.ui.communities.post.viewmodels.items.ReplyMoreListItemViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The cast fails if the binding holds no more-replies view model.
 */
suspend fun ReplyMoreBindingContinuation(adapter: PostAdapter, binding: ReplyMoreListItemBinding) {
    adapter.replyMoreListEvents.emit(binding.viewModel as ReplyMoreListItemViewModel)
}

/**
 * The "more replies" row's click job as a launch block (MultiActionClickListener kind 9 starts it in
 * the adapter's lifecycle scope): it emits the row's view model as the function above does.
 */
class ReplyMoreBindingContinuation(
    private val adapter: PostAdapter,
    private val binding: ReplyMoreListItemBinding,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.replyMoreListEvents.emit(binding.viewModel as ReplyMoreListItemViewModel)
    }
}

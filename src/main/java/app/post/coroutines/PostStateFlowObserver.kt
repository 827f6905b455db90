/*
 * Collects the reply list state and hands each value to ReplyListCollector.
 */
package app.post.coroutines

import io.society.ui.communities.post.views.PostFragment

internal suspend fun PostFragment.observePostStateFlow() {
    replyListViewModel.state.collect(ReplyListCollector(this))
}

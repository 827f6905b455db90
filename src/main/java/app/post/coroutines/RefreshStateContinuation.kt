/*
 * Routes each reply that the adapter's reply flow emits to the nested-reply screen.
 */
package app.post.coroutines

import io.society.ui.communities.post.views.PostFragment

internal suspend fun refreshStateContinuation(fragment: PostFragment) {
    fragment.postAdapter.replyFlow.collect(NestedReplyCollector(fragment))
}

/*
 * Collects the adapter's reply-more flow, showing reply options for each emission.
 */
package app.post.coroutines

import io.society.ui.communities.post.views.PostFragment

suspend fun refreshAdapterContinuation(fragment: PostFragment) {
    fragment.postAdapter.replyMoreFlow.collect(ReplyMenuCollector(fragment))
}

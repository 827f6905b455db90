/*
 * Collects the adapter's reply-more flow and hands each item to ReplyMoreCollector.
 */
package app.post.coroutines

import io.society.ui.communities.post.views.PostFragment

internal suspend fun PostFragment.collectRefreshState() {
    postAdapter.replyMoreListFlow
        .collect(ReplyMoreCollector(this))
}

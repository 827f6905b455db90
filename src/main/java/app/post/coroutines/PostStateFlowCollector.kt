/*
 * Suspends until the refresh state finishes, then updates the toolbar.
 */
package app.post.coroutines

import io.society.ui.communities.post.views.PostFragment

internal suspend fun PostFragment.awaitRefreshAndUpdateToolBar() {
    refreshState.awaitRefresh()
    updateToolBar()
}

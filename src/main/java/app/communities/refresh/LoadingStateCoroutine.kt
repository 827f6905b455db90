/*
 * Refreshes the community list adapter each time the view model's loading state emits true while
 * it reports that a refresh is needed.
 */
package app.communities.refresh

import androidx.lifecycle.flowWithLifecycle
import io.society.ui.communities.communitylist.views.CommunityListFragment
import kotlinx.coroutines.flow.collectLatest

internal suspend fun CommunityListFragment.loadingStateCoroutine() {
    viewModel.loadingState.flowWithLifecycle(
        lifecycle
    ).collectLatest {
        if (it) {
            if (viewModel.needsRefresh) {
                communityListAdapter.refresh()
            }
        }
    }
}

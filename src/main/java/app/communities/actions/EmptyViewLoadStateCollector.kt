/*
 * During a refresh, sets the loading flag to whether the adapter holds no items.
 */
package app.communities.actions

import androidx.paging.LoadState
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

suspend fun collectEmptyViewLoadState(fragment: CommunityContentListFragment) {
    fragment.communityContentListAdapter.loadStateFlow.collectLatest {

        if (it.refresh is LoadState.Loading) {
            // collectLatest cancels this wait if another load state arrives within 100 ms, so only
            // a lasting refresh sets the flag.
            delay(100)
            fragment.contentViewModel.loadingLive.value =
                fragment.communityContentListAdapter.itemCount == 0
        }
    }
}

package app.post.coroutines

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import io.society.ui.communities.post.views.PostFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/** The load states of the post screen's list (the post and its replies), as its adapter reports them. */
internal val PostFragment.refreshState: Flow<CombinedLoadStates>
    get() = postAdapter.loadStateFlow

/**
 * Suspends until the list's refresh is no longer loading (finished or failed); returns at once when
 * no refresh is running.
 */
internal suspend fun Flow<CombinedLoadStates>.awaitRefresh() {
    first { it.refresh !is LoadState.Loading }
}

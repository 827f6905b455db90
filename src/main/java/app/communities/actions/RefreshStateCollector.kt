/*
 * Reloads the fragment's community content each time the view model's refresh flow emits true
 * while its listener-update flag is set.
 */
package app.communities.actions

import androidx.lifecycle.flowWithLifecycle
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import kotlinx.coroutines.flow.collectLatest

class RefreshStateCollector(private val fragment: CommunityContentListFragment) {
  
  suspend fun collect() {
    // Bound to the view lifecycle, so collection pauses below STARTED and stops once the view is
    // destroyed.
    val refreshState =
            fragment.contentViewModel.shouldRefresh
                    .flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle)
    
    refreshState.collectLatest { shouldRefresh ->
      if (shouldRefresh && fragment.contentViewModel.shouldListenerUpdateOnRefresh) {
        fragment.refreshCommunityContent()
      }
    }
  }
  
}

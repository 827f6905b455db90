/*
 * Waits 200 ms, then invalidates the view model's paging source if one is set.
 */
package app.community

import io.society.ui.communities.communitylist.viewmodels.CommunityListViewModel
import kotlinx.coroutines.delay

suspend fun CommunityListViewModel.invalidateWithDelay() {
    delay(200)
    pagingSource?.invalidate()
}

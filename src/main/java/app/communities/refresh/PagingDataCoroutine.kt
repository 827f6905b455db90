/*
 * Feeds the view model's paged conversations into the community list adapter while the fragment's
 * view lifecycle is at least started. Each page maps Conversation items to list item view models.
 * SectionHeaderFunction then inserts a SubheaderContract between neighbouring items wherever it
 * returns one.
 */
package app.communities.refresh

import androidx.lifecycle.flowWithLifecycle
import androidx.paging.insertSeparators
import androidx.paging.map
import communitycontent.CommunityListItemMapper
import communitycontent.SectionHeaderFunction
import app.community.SubheaderContract
import app.messaging.Conversation
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.communitylist.views.CommunityListFragment
import kotlinx.coroutines.flow.collectLatest

internal suspend fun CommunityListFragment.pagingDataCoroutine() {
    viewModel.pagingData.flowWithLifecycle(
        viewLifecycleOwner.lifecycle
    ).collectLatest {
        // Collection follows the view lifecycle, but submission uses the adapter's own lifecycle
        // owner. The casts give the mapper and the header function the suspend function types that
        // map and insertSeparators take.
        communityListAdapter.submitData(
            communityListAdapter.lifecycleOwner.lifecycle,
            it.map(CommunityListItemMapper(null) as suspend (Conversation) -> CommunityListItemViewModel).insertSeparators(
                generator = SectionHeaderFunction(null) as suspend (CommunityListItemViewModel?, CommunityListItemViewModel?) -> SubheaderContract?
            )
        )
    }
}

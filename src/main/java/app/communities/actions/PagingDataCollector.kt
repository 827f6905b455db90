/*
 * Feeds the content view model's paging stream into the list adapter. collect() wraps
 * communityContentPagingData with flowWithLifecycle on the fragment's view lifecycle.
 * PagingDataHandler maps each PagingData through a CommunityContentDataLoader before submitting
 * it.
 */
package app.communities.actions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.paging.PagingData
import app.feed.ConversationTarget
import logging.Logger2
import androidx.paging.map
import communitycontent.CommunityContentDataLoader
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import kotlinx.coroutines.flow.FlowCollector

class PagingDataCollector(
    private val fragment: CommunityContentListFragment,
) {
    suspend fun collect() {
        fragment.contentViewModel.communityContentPagingData.let {
            val filter = fragment.viewLifecycleOwner.lifecycle
            // Collection runs only while the view lifecycle is at least RESUMED; it is cancelled
            // when the view drops below that state and started again when it returns.
            it.flowWithLifecycle(
                filter,
                Lifecycle.State.RESUMED
            )
        }.collect(PagingDataHandler(fragment))
    }

    class PagingDataHandler(private val fragment: CommunityContentListFragment)
        : FlowCollector<PagingData<ConversationTarget>> {

        override suspend fun emit(value: PagingData<ConversationTarget>){
            if (Logger2.getLevel() > 0) {
                Logger2.log(null, "filterContent new paging data set.")
            }
            val adapter = fragment.communityContentListAdapter

            // Each emission builds a new loader bound to the adapter. The lifecycle-taking
            // submitData overload is used, so this collector is not suspended.
            adapter
                .submitData(
                    adapter.lifecycleOwner.lifecycle,
                    value
                        .map(CommunityContentDataLoader(adapter)::invoke)
                )
        }
    }
}

/*
 * Turns throttled tap events from the content list adapter into navigation. collect() suspends
 * while the throttled flow runs and hands each emitted CellItemProvider to ItemNavigationHandler.
 * Post items open the post screen, community items navigate to that community's content, and any
 * other value, including null, is ignored.
 */
package app.communities.actions

import app.feed.CellItemProvider
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import kotlinx.coroutines.flow.FlowCollector
import navigation.CommunityContentAction

class ItemNavigationCollector(
    private val fragment: CommunityContentListFragment,
) {

    suspend fun collect() {
        fragment.communityContentListAdapter
            .throttledEvents.collect(
                ItemNavigationHandler(fragment)
            )
    }

    class ItemNavigationHandler(private val fragment: CommunityContentListFragment)
        : FlowCollector<CellItemProvider?> {
        override suspend fun emit(value: CellItemProvider?) {
            when (value) {
                is PostSummaryListItemViewModel -> {
                    fragment.openPostScreen(value)
                }

                is CommunityListItemViewModel -> {
                    // Community data that has not loaded yet ends handling of this tap without
                    // navigating.
                    val communityItem = value.communityData.value ?: return
                    // Only the action type depends on whether the fragment was opened with a
                    // communityID argument; both branches pass the same creator, vault, posting
                    // flag and title.
                    val action = if (fragment.args.communityID == null) {
                        CommunityContentAction(
                            communityItem.creator.toString(),
                            communityItem.vault.toString(),
                            communityItem.isAnyoneCanPost(),
                            communityItem.title,
                        )

                    } else {
                        ActionCommunityFragmentSelf(
                            communityItem.creator.toString(),
                            communityItem.vault.toString(),
                            communityItem.isAnyoneCanPost(),
                            communityItem.title,
                        )

                    }
                    fragment.navigate(action)
                }

                else -> {}
            }
        }
    }
}

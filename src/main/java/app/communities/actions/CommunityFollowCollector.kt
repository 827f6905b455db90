/*
 * Follows a community's creator, or shows a message, for each debounced vote event from the
 * community content list adapter. collect() suspends while that flow runs and passes each Pair of
 * position and item to CommunityFollowHandler, which reads the creator from the item's community
 * data.
 */
package app.communities.actions

import app.ui.ContextUtils
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import kotlinx.coroutines.flow.FlowCollector

class CommunityFollowCollector(
    private val fragment: CommunityContentListFragment,
) {

    suspend fun collect() {
        fragment.communityContentListAdapter
            .debouncedVotes.collect(CommunityFollowHandler(fragment))
    }

    class CommunityFollowHandler(
        private val fragment: CommunityContentListFragment,
    ) : FlowCollector<Pair<Int, Any>> {
        override suspend fun emit(value: Pair<Int, Any>) {
            val model = value.second as CommunityListItemViewModel
            model.communityData.value?.let {
                it.creator?.let {
                    // A false accessibility flag triggers the follow; true or null falls through
                    // to the message.
                    if (model.isAccessible.value == false) {
                        fragment.contentViewModel.followCommunity(it)
                    } else {
                        ContextUtils.showMessage(
                            fragment,
                            CantUnfollowOwnedMessageProvider.INSTANCE,
                        )
                    }
                }
            }
        }
    }

}

/*
 * Navigates to a community's content screen when the adapter emits a throttled item event. Only
 * CommunityListItemViewModel events whose communityData holds a value navigate, and other event
 * types and null data are ignored.
 */
package app.communities.refresh

import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.communitylist.views.CommunityListFragment
import kotlinx.coroutines.flow.collect
import navigation.CommunityContentAction

internal suspend fun CommunityListFragment.openCommunityCoroutine() {
    communityListAdapter.throttledEvents.collect { model ->
        when (model) {
            is CommunityListItemViewModel ->
                model.communityData.value?.let {
                    // The arguments are the creator as a string, a null second argument, the
                    // anyone-can-post flag and the title.
                    navigate(
                        CommunityContentAction(
                            it.creator.toString(),
                            null,
                            it.isAnyoneCanPost(),
                            it.title
                        )
                    )
                }
        }
    }
}

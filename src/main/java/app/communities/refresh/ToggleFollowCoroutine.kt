/*
 * Toggles following of a community when its list item is long-clicked. A creator outside the
 * current domain is unfollowed if its conversation is already on the device and followed
 * otherwise.
 */
package app.communities.refresh

import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.communitylist.views.CommunityListFragment
import kotlinx.coroutines.flow.collect
import app.ui.ContextUtils

internal suspend fun CommunityListFragment.toggleFollowCoroutine() {
    communityListAdapter.positionLongClickFlow.collect {
        val model = it.second as CommunityListItemViewModel
        model.communityData.value?.let { item ->
            item.creator?.let { conversationId ->
                if (model.isAccessible.value == false) {
                    val vm = viewModel
                    if (conversationId.isInDomain(vm.miviVia.currentDomain()).not()) {
                        if (vm.isConversationOnDevice(conversationId)) {
                            vm.miviVia.unfollowCommunity(conversationId)
                        } else vm.miviVia.followCommunity(conversationId)
                    }
                } else ContextUtils.showMessage(
                    this@toggleFollowCoroutine,
                    CantUnfollowMessage.INSTANCE
                )
            }
        }
    }
}

/*
 * Opens a bottom sheet of options for a clicked community item. The click position goes into
 * selectedPosition first. The options then depend on whether the creator is in the current domain,
 * whether the conversation is on the device and whether it is muted.
 */
package app.communities.refresh

import io.society.R
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.communitylist.views.CommunityListFragment
import kotlinx.coroutines.flow.collect
import app.messaging.ConversationManager
import navigation.BottomSheetOptionsAction

internal suspend fun CommunityListFragment.showOptionsCoroutine() {
    communityListAdapter.positionClickFlow.collect {
        // The cast throws ClassCastException if the clicked pair does not carry a
        // CommunityListItemViewModel.
        val model = it.second as CommunityListItemViewModel
        // This is set before the null check on communityData, so it changes even when no sheet
        // opens.
        selectedPosition = it.first
        model.communityData.value?.let { item ->
            val conversationId = item.creator
            val vm = viewModel
            // For example, an in-domain muted item gives [unmute, edit, delete], and an
            // out-of-domain item on the device that is not muted gives [mute, unfollow, outcast].
            val options =
                if (conversationId.isInDomain(vm.miviVia.currentDomain())) {
                    mutableListOf(R.string.edit_community, R.string.delete_community)
                } else {
                    mutableListOf<Int>(R.string.outcast_community).apply {
                        add(
                            0, if (vm.isConversationOnDevice(conversationId)) {
                                R.string.unfollow_community
                            } else {
                                R.string.follow_community
                            }
                        )
                    }
                }.apply {
                    vm.miviVia.checkLoggedIn()
                }.apply {
                    // Inserting at index 0 after the follow entry puts mute or unmute first in
                    // every list.
                    add(
                        0, if (ConversationManager.getMetaData(conversationId).muted) {
                            R.string.unmute_community
                        } else R.string.mute_community
                    )
                }
            navigate(
                BottomSheetOptionsAction(
                    "ThisIsA_List_Result_Am_I_StillPretty?PleaseI_NeedToKnow",
                    BottomSheetOptionsBundle(options)
                )
            )
        }
    }
}

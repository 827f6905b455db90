/*
 * Opens an options bottom sheet for items emitted by the adapter's debouncedContent flow.
 * collect() suspends while that flow runs, and OptionsSheetHandler receives each Pair of adapter
 * position and item. It records the position on the fragment. Post items get options built by the
 * content view model, and community items get a list of string resource IDs. Both then navigate to
 * the bottom sheet with the same fixed result key.
 */
package app.communities.actions

import io.society.R
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment
import kotlinx.coroutines.flow.FlowCollector
import navigation.BottomSheetOptionsAction

class OptionsSheetCollector(
    private val fragment: CommunityContentListFragment,
) {

    suspend fun collect() {
        fragment.communityContentListAdapter
            .debouncedContent.collect(OptionsSheetHandler(fragment))
    }

    class OptionsSheetHandler(private val fragment: CommunityContentListFragment)
        : FlowCollector<Pair<Int, Any>> {
        override suspend fun emit(value: Pair<Int, Any>) {

            // Stored before the type checks, so the position is updated even when the item is
            // neither a post nor a community.
            fragment.selectedPosition = value.first
            (value.second as? PostSummaryListItemViewModel)?.let {
                // Only the action type varies with the communityID argument; the key and the
                // options are identical in both branches.
                val action = if (fragment.args.communityID == null) {
                    BottomSheetOptionsAction(
                        "ThisIsA_ResultKey_Am_I_Pretty?",
                        fragment.contentViewModel.buildPostOptions(it),
                    )
                } else {
                    ActionCommunityContentFragmentToBottomSheet(
                        "ThisIsA_ResultKey_Am_I_Pretty?",
                        fragment.contentViewModel.buildPostOptions(it),
                    )
                }
                fragment.navigate(action)
            } ?: (value.second as? CommunityListItemViewModel)?.let {
                // Inside with, unqualified names such as miviVia and isConversationOnDevice are
                // looked up on the content view model before outer scopes.
                with(fragment.contentViewModel) {
                    val communityData = it.communityData.value
                    // Null community data ends handling without opening a sheet.
                    communityData?.let {
                        // Communities whose creator is in the domain of miviVia's identity get
                        // edit and delete. Others get follow or unfollow, depending on whether the
                        // conversation is on the device, and then outcast. Mute or unmute is
                        // inserted at index 0 so it always comes first, e.g. [unmute, unfollow,
                        // outcast].
                        val options = ArrayList<Int>().apply {
                            if (it.creator.isInDomain(miviVia.getIdentity())) {
                                add(R.string.edit_community)
                                add(R.string.delete_community)
                            } else {
                                add(
                                    if (isConversationOnDevice(it.creator)) {
                                        R.string.unfollow_community
                                    } else {
                                        R.string.follow_community
                                    }
                                )


                                add(R.string.outcast_community)
                            }
                            add(0, if (miviVia.isMuted(it.creator)) {
                                R.string.unmute_community
                            } else {
                                R.string.mute_community
                            })

                        }
                        // Unlike the post branch, community options always use
                        // ActionCommunityContentFragmentToBottomSheet, whatever the communityID
                        // argument.
                        fragment.navigate(
                            ActionCommunityContentFragmentToBottomSheet(
                                "ThisIsA_ResultKey_Am_I_Pretty?",
                                BottomSheetOptionsBundle(
                                    options,
                                ),
                            ),
                        )
                    }
                }
            }
        }
    }

}

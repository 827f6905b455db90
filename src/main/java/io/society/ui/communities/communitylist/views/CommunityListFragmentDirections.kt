package io.society.ui.communities.communitylist.views

import androidx.navigation.NavDirections
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import navigation.AffiliateStudioAction
import navigation.BottomSheetOptionsAction

/** Where the community list (a page of the communities tab) navigates to. */
class CommunityListFragmentDirections private constructor() {
    companion object {
        fun communityListToBottomSheetOptions(
            optionSelectRequestKey: String,
            optionsBundle: BottomSheetOptionsBundle,
        ): NavDirections = BottomSheetOptionsAction(optionSelectRequestKey, optionsBundle)

        fun communityListToAffiliateStudio(
            parentCommunityId: String? = null,
            parentCommunityTitle: String? = null,
            communityId: String? = null,
        ): NavDirections = AffiliateStudioAction(parentCommunityId, parentCommunityTitle, communityId)
    }
}

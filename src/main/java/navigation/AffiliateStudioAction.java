/*
 * Navigation directions from the communities tab to the affiliate studio. The class carries a
 * parent community id, that community's title and a community id, and getArguments packs them into
 * a Bundle for a fixed action id. equals and hashCode compare and mix all three strings, so two
 * actions with the same values are equal.
 */
package navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class AffiliateStudioAction implements NavDirections {

    public final String parentCommunityId;
    public final String parentCommunityTitle;
    public final String communityId;

    public AffiliateStudioAction(String parentCommunityId, String parentCommunityTitle, String communityId) {
        this.parentCommunityId = parentCommunityId;
        this.parentCommunityTitle = parentCommunityTitle;
        this.communityId = communityId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // The keys are in snake_case, and the destination must read exactly these names; a null
        // value is still stored under its key.
        bundle.putString("parent_community_id", parentCommunityId);
        bundle.putString("parent_community_title", parentCommunityTitle);
        bundle.putString("community_id", communityId);
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_communitiesTabFragment_to_affiliateStudio;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof AffiliateStudioAction)) {
            return false;
        }

        AffiliateStudioAction other = (AffiliateStudioAction) object;
        // Intrinsics.areEqual counts two nulls as equal and otherwise calls equals, so a null
        // field never throws here.
        if (!Intrinsics.areEqual(parentCommunityId, other.parentCommunityId)) {
            return false;
        }

        if (!Intrinsics.areEqual(parentCommunityTitle, other.parentCommunityTitle)) {
            return false;
        }

        if (!Intrinsics.areEqual(communityId, other.communityId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, and each step multiplies by 31. For example, with all three fields
        // null the hash is 0; with only communityId set to "a" it is 0, then 0, then 97.
        int result = parentCommunityId == null ? 0 : parentCommunityId.hashCode();
        result = 31 * result + (parentCommunityTitle == null ? 0 : parentCommunityTitle.hashCode());
        result = 31 * result + (communityId == null ? 0 : communityId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The text uses the action's name rather than the class name.
        return new StringBuilder().append("ActionCommunitiesTabFragmentToAffiliateStudio(parentCommunityId=").append(parentCommunityId).append(", parentCommunityTitle=").append(parentCommunityTitle).append(", communityId=").append(communityId).append(")").toString();

    }
}

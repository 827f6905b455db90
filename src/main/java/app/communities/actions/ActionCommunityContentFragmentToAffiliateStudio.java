/*
 * Describes one navigation step from the community content screen to the affiliate studio,
 * carrying a parent community id, a parent title and a community id. The navigation component
 * takes the destination's Bundle from getArguments and the graph action to run from getActionId.
 * equals, hashCode and toString treat the three strings as one value, so two steps with equal
 * fields compare and hash alike.
 */
package app.communities.actions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionCommunityContentFragmentToAffiliateStudio implements NavDirections {
    public final String parentCommunityId;
    public final String parentCommunityTitle;
    public final String communityId;

    public ActionCommunityContentFragmentToAffiliateStudio(String parentCommunityId, String parentCommunityTitle, String communityId) {
        this.parentCommunityId = parentCommunityId;
        this.parentCommunityTitle = parentCommunityTitle;
        this.communityId = communityId;
    }

    @Override
    public Bundle getArguments() {
        // Each field goes under its own snake_case key. A null field is still stored under its key
        // with a null value, so the destination must read these exact key names.
        Bundle bundle = new Bundle();
        bundle.putString("parent_community_id", this.parentCommunityId);
        bundle.putString("parent_community_title", this.parentCommunityTitle);
        bundle.putString("community_id", this.communityId);
        return bundle;
    }

    @Override
    public int getActionId() {
        return R.id.action_communityContentFragment_to_affiliateStudio;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionCommunityContentFragmentToAffiliateStudio)) {
            return false;
        }
        ActionCommunityContentFragmentToAffiliateStudio actionCommunityContentFragmentToAffiliateStudio = (ActionCommunityContentFragmentToAffiliateStudio) other;
        // Intrinsics.areEqual is null-safe, so two nulls in the same field count as equal. Fields
        // are compared in declaration order, and the first mismatch returns false.
        if (!Intrinsics.areEqual(this.parentCommunityId, actionCommunityContentFragmentToAffiliateStudio.parentCommunityId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.parentCommunityTitle, actionCommunityContentFragmentToAffiliateStudio.parentCommunityTitle)) {
            return false;
        }
        return Intrinsics.areEqual(this.communityId, actionCommunityContentFragmentToAffiliateStudio.communityId);
    }

    @Override
    public int hashCode() {
        String parentId = this.parentCommunityId;
        int i = 0;
        // Null fields hash as 0, and each step multiplies the running sum by 31. For
        // parentCommunityId "a" (hash 97) with the other two null, the result is (97*31 + 0)*31 +
        // 0 = 93217.
        int hashCode = (parentId == null ? 0 : parentId.hashCode()) * 31;
        String parentTitle = this.parentCommunityTitle;
        int hashCode2 = (hashCode + (parentTitle == null ? 0 : parentTitle.hashCode())) * 31;
        String id = this.communityId;
        if (id != null) {
            i = id.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public String toString() {
        return "ActionCommunityContentFragmentToAffiliateStudio(parentCommunityId=" + this.parentCommunityId + ", parentCommunityTitle=" + this.parentCommunityTitle + ", communityId=" + this.communityId + ')';
    }
}

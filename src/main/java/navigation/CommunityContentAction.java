/*
 * Directions from the communities tab to a community's content. The class carries the community
 * id, its parent's id, the anyOneCanPost flag and the title, and getArguments packs them into a
 * Bundle for a fixed action id. equals compares all four fields in order, and hashCode mixes them
 * in the same order.
 */
package navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class CommunityContentAction implements NavDirections {
    public final String communityId;
    public final String parentCommunityId;
    public final boolean anyOneCanPost;
    public final String communityTitle;

    public final int actionId;

    public CommunityContentAction(String communityId, String parentCommunityId, boolean anyOneCanPost
            , String communityTitle) {
        this.communityId = communityId;
        this.parentCommunityId = parentCommunityId;
        this.anyOneCanPost = anyOneCanPost;
        this.communityTitle = communityTitle;
        // The id is fixed, so every instance targets the same action.
        actionId = R.id.action_communitiesTabFragment_to_communityContentFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // The keys end in a capital ID, communityID and parentCommunityID, and the destination
        // must match that spelling exactly.
        bundle.putString("communityID", communityId);
        bundle.putString("parentCommunityID", parentCommunityId);
        // The flag is stored as a boolean, so the destination has to read it as one.
        bundle.putBoolean("anyOneCanPost", anyOneCanPost);
        bundle.putString("communityTitle", communityTitle);
        return bundle;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof CommunityContentAction)) {
            return false;
        }

        CommunityContentAction other = (CommunityContentAction) object;

        if (!Intrinsics.areEqual(communityId, other.communityId)) {
            return false;
        }

        if (!Intrinsics.areEqual(parentCommunityId, other.parentCommunityId)) {
            return false;
        }

        // The flag is compared with !=, while the strings go through Intrinsics.areEqual so that
        // two nulls match.
        if (anyOneCanPost != other.anyOneCanPost) {
            return false;
        }

        if (!Intrinsics.areEqual(communityTitle, other.communityTitle)) {
            return false;
        }

        return true;

    }

    @Override
    public int hashCode() {
        // The two ids may be null and then add 0, but communityTitle is hashed directly and must
        // be non-null. For example, null ids, a true flag and the title "a" give 0, then 0, then
        // 1, then 31*1+97 = 128.
        int result = communityId == null ? 0 : communityId.hashCode();
        result = 31 * result + (parentCommunityId == null ? 0 : parentCommunityId.hashCode());
        result = 31 * result + (anyOneCanPost ? 1 : 0);
        result = 31 * result + communityTitle.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The field labels match the bundle keys, which makes logged actions easy to compare with
        // received arguments.
        return "ActionCommunitiesTabFragmentToCommunityContentFragment(communityID="
                +communityId
                +", parentCommunityID="
                +parentCommunityId
                +", anyOneCanPost="
                +anyOneCanPost
                +", communityTitle="
                +communityTitle
                +")";
    }
}

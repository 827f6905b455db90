/*
 * Carries the three string arguments for one navigation action from the community screen to the
 * post create-and-edit screen. A caller builds it and hands it to a nav controller, which reads
 * getActionId for the destination and getArguments for the bundle. equals, hashCode and toString
 * give it value semantics over those three fields.
 */
package app.communities.actions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class ActionCommunityFragmentToCreateAndEditPostFragment implements NavDirections {
    public final String communityID;

    public final String communityTitle;

    public final String postID;

    /**
     * Fixed resource id of the navigation action; every instance holds the same value.
     */
    public final int actionId = R.id.action_communityFragment_to_createAndEditPostFragment;

    public ActionCommunityFragmentToCreateAndEditPostFragment(String communityID, String communityTitle, String postID) {
        this.communityID = communityID;
        this.communityTitle = communityTitle;
        this.postID = postID;
    }

    @Override
    public Bundle getArguments() {
        // Bundle keys match the field names. A null field is still stored as a null string under
        // its key, so all three keys are always present.
        Bundle result = new Bundle();
        result.putString("communityID", this.communityID);
        result.putString("communityTitle", this.communityTitle);
        result.putString("postID", this.postID);
        return result;
    }

    @Override
    public int getActionId() {
        return this.actionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ActionCommunityFragmentToCreateAndEditPostFragment))
            return false;
        ActionCommunityFragmentToCreateAndEditPostFragment that = (ActionCommunityFragmentToCreateAndEditPostFragment)other;
        // Equality covers all three fields and is null-aware through Intrinsics.areEqual. actionId is
        // the same for every instance, so it is not compared.
        return !Intrinsics.areEqual(this.communityID, that.communityID) ? false : (!Intrinsics.areEqual(this.communityTitle, that.communityTitle) ? false : Intrinsics.areEqual(this.postID, that.postID));
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ActionCommunityFragmentToCreateAndEditPostFragment(communityID=").append(this.communityID).append(", communityTitle=").append(this.communityTitle).append(", postID=").append(this.postID).append(")").toString();
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual 31 multiplier: communityID's hash times 31, plus the
        // title's hash or 0, all times 31, then postID's hash or 0 is added. A null title or
        // postID adds 0.
        int result = ((this.communityID.hashCode() * 31) + (this.communityTitle == null ? 0 : this.communityTitle.hashCode())) * 31;
        String postID = this.postID;
        return result + (postID == null ? 0 : postID.hashCode());
    }
}

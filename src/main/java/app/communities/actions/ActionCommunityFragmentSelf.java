/*
 * Describes a navigation action from the community screen back to the same destination with a new
 * set of community arguments. getArguments writes the four fields under the same keys that
 * CommunityContentListFragmentArgs.fromBundle reads, so a Bundle built here passes that method's
 * checks whenever communityTitle is non-null. equals, hashCode and toString treat the four values
 * as one value.
 */
package app.communities.actions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionCommunityFragmentSelf implements NavDirections {
    public final String communityID;
    public final String parentCommunityID;
    public final boolean anyOneCanPost;
    public final String communityTitle;
    public final int actionId;

    public ActionCommunityFragmentSelf(String communityID, String parentCommunityID, boolean anyOneCanPost, String communityTitle) {
        this.communityID = communityID;
        this.parentCommunityID = parentCommunityID;
        this.anyOneCanPost = anyOneCanPost;
        this.communityTitle = communityTitle;
        // Fixed per class. Unlike the other fields it is not taken from the constructor, and it
        // plays no part in equals or hashCode.
        this.actionId = R.id.action_communityFragment_self;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("communityID", this.communityID);
        bundle.putString("parentCommunityID", this.parentCommunityID);
        // Stored with putBoolean, matching the getBoolean read in
        // CommunityContentListFragmentArgs.fromBundle.
        bundle.putBoolean("anyOneCanPost", this.anyOneCanPost);
        bundle.putString("communityTitle", this.communityTitle);
        return bundle;
    }

    @Override
    public int getActionId() {
        return this.actionId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionCommunityFragmentSelf)) {
            return false;
        }
        ActionCommunityFragmentSelf actionCommunityFragmentSelf = (ActionCommunityFragmentSelf) other;
        if (!Intrinsics.areEqual(this.communityID, actionCommunityFragmentSelf.communityID)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.parentCommunityID, actionCommunityFragmentSelf.parentCommunityID)) {
            return false;
        }
        // The flag is compared directly, while the three strings go through the null-safe
        // areEqual.
        if (this.anyOneCanPost != actionCommunityFragmentSelf.anyOneCanPost) {
            return false;
        }
        return Intrinsics.areEqual(this.communityTitle, actionCommunityFragmentSelf.communityTitle);
    }

    @Override
    public int hashCode() {
        String id = this.communityID;
        int result = (id == null ? 0 : id.hashCode()) * 31;
        String parentId = this.parentCommunityID;
        result = (result + (parentId == null ? 0 : parentId.hashCode())) * 31;
        // The flag adds 1 or 0 before the last multiply. With both ids null, anyOneCanPost true
        // and communityTitle "a" (hash 97), the result is ((0*31 + 0)*31 + 1)*31 + 97 = 128.
        result = (result + (this.anyOneCanPost ? 1 : 0)) * 31;
        return result + this.communityTitle.hashCode();
    }

    @Override
    public String toString() {
        return "ActionCommunityFragmentSelf(communityID=" + this.communityID + ", parentCommunityID=" + this.parentCommunityID + ", anyOneCanPost=" + this.anyOneCanPost + ", communityTitle=" + this.communityTitle + ')';
    }
}

/*
 * Holds the three string arguments for the navigation action from the post screen to the
 * create-and-edit-post screen. The constructor fixes the action id from
 * R.id.action_postFragment_to_createAndEditPostFragment. The navigation library reads getActionId
 * and getArguments. equals, hashCode and toString work on the three strings only and leave
 * actionId out.
 */
package app.post.coroutines;

import android.os.Bundle;
import androidx.navigation.NavDirections;
import io.society.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionPostFragmentToCreateAndEditPostFragment implements NavDirections {
    public final String communityID;
    public final String communityTitle;
    public final String postID;
    public final int actionId;

    public ActionPostFragmentToCreateAndEditPostFragment(String communityID, String communityTitle, String postID) {
        this.communityID = communityID;
        this.communityTitle = communityTitle;
        this.postID = postID;
        this.actionId = R.id.action_postFragment_to_createAndEditPostFragment;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        // A fresh Bundle is built on every call, so changes a caller makes to one returned Bundle
        // do not show up in later calls.
        Bundle bundle = new Bundle();
        bundle.putString("communityID",this.communityID);
        bundle.putString("communityTitle",this.communityTitle);
        bundle.putString("postID",this.postID);
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionPostFragmentToCreateAndEditPostFragment)) return false;
        ActionPostFragmentToCreateAndEditPostFragment other = (ActionPostFragmentToCreateAndEditPostFragment) object;
        // Intrinsics.areEqual accepts null on either side, so two instances whose postID is null
        // compare equal.
        if (!Intrinsics.areEqual(this.communityID,other.communityID)) return false;
        if (!Intrinsics.areEqual(this.communityTitle,other.communityTitle)) return false;
        if (!Intrinsics.areEqual(this.postID,other.postID)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // communityID and communityTitle are dereferenced here, so hashCode throws
        // NullPointerException if either is null, while a null postID adds 0. Example: "a", "b"
        // and null give 97*31+98 = 3105, then 3105*31+0 = 96255.
        int hash = this.communityID.hashCode();
        hash = (hash * 31) + this.communityTitle.hashCode();
        hash = (hash * 31) + ((this.postID  == null) ? 0:this.postID.hashCode());
        return hash;
    }

    @Override
    public String toString() {

        return "ActionPostFragmentToCreateAndEditPostFragment(communityID=" + this.communityID +
                ", communityTitle=" + this.communityTitle +
                ", postID=" + this.postID + ")"
                ;
    }
}

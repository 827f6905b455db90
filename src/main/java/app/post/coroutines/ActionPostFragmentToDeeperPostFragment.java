/*
 * Holds the arguments for the navigation action from the post screen to a deeper post screen,
 * identified by R.id.action_postFragment_to_deeperPostFragment. getArguments writes five strings
 * and one boolean into a new Bundle. These are the same six keys and types that
 * PostFragmentArgs.fromBundle reads. equals compares all six values, and hashCode folds them in
 * the same order with the multiplier 31.
 */
package app.post.coroutines;

import android.os.Bundle;
import androidx.navigation.NavDirections;
import io.society.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionPostFragmentToDeeperPostFragment implements NavDirections {
    public final String communityID;
    public final String communityTitle;
    public final String postID;
    public final String rootMessageID;
    public final boolean hasMedia;
    public final String nestedReplyDeletedKey;
    public final int actionId;

    /**
     * rootMessageID and nestedReplyDeletedKey may be null; hashCode counts a null in either as 0.
     */
    public ActionPostFragmentToDeeperPostFragment(String communityID, String communityTitle, String postID, String rootMessageID, boolean hasMedia, String nestedReplyDeletedKey) {
        this.communityID = communityID;
        this.communityTitle = communityTitle;
        this.postID = postID;
        this.rootMessageID = rootMessageID;
        this.hasMedia = hasMedia;
        this.nestedReplyDeletedKey = nestedReplyDeletedKey;
        this.actionId = R.id.action_postFragment_to_deeperPostFragment;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("communityID",this.communityID);
        bundle.putString("communityTitle", this.communityTitle);
        bundle.putString("postID", this.postID);
        bundle.putString("rootMessageID", this.rootMessageID);
        // hasMedia is stored as a real boolean, so the reader gets false back both when it is
        // false and when the key is missing.
        bundle.putBoolean("hasMedia", this.hasMedia);
        bundle.putString("nestedReplyDeletedKey", this.nestedReplyDeletedKey);
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionPostFragmentToDeeperPostFragment)) return false;
        ActionPostFragmentToDeeperPostFragment other = (ActionPostFragmentToDeeperPostFragment) object;
        if (!Intrinsics.areEqual(this.communityID, other.communityID)) return false;
        if (!Intrinsics.areEqual(this.communityTitle, other.communityTitle)) return false;
        if (!Intrinsics.areEqual(this.postID, other.postID)) return false;
        if (!Intrinsics.areEqual(this.rootMessageID, other.rootMessageID)) return false;
        // hasMedia is a primitive, so it is compared with == rather than areEqual.
        if (!(this.hasMedia == other.hasMedia)) return false;
        if (!Intrinsics.areEqual(this.nestedReplyDeletedKey, other.nestedReplyDeletedKey)) return false;
        return true;
    }
    @Override
    public int hashCode() {
        // communityID, communityTitle and postID must be non-null here. Example: "a", "b", "c",
        // null, true, null gives 3105, then 96354, then 2986974, then 92596195, then 92596195*31 =
        // 2870482045. That overflows int and wraps to -1424485251.
        int hash = this.communityID.hashCode();
        hash = (hash * 31) + this.communityTitle.hashCode();
        hash = (hash * 31) + this.postID.hashCode();
        hash = (hash * 31) + ((this.rootMessageID == null) ? 0:this.rootMessageID.hashCode());
        // true adds 1 and false adds 0 at this step.
        hash = (hash * 31) + (this.hasMedia ? 1 : 0);
        hash = (hash * 31) + ((this.nestedReplyDeletedKey == null) ? 0:this.nestedReplyDeletedKey.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "ActionPostFragmentToDeeperPostFragment(communityID=" + this.communityID +
                ", communityTitle=" + this.communityTitle + ", postID=" + this.postID +
                ", rootMessageID=" + this.rootMessageID + ", hasMedia=" + this.hasMedia +
                ", nestedReplyDeletedKey=" + this.nestedReplyDeletedKey + ")";
    }
}

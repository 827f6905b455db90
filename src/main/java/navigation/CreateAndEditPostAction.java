/*
 * Directions from a community screen to the post editor, carrying the community id and title plus
 * a post id. getArguments packs these three strings into a Bundle for a fixed action id. equals
 * and hashCode cover all three fields.
 */
package navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class CreateAndEditPostAction implements NavDirections {


    public final String communityId;
    public final String communityTitle;
    public final String postId;
    public final int actionId;

    public CreateAndEditPostAction(String communityId, String communityTitle, String postId) {
        this.communityId = communityId;
        this.communityTitle = communityTitle;
        this.postId = postId;
        // The id is fixed, so every instance targets the same action.
        this.actionId = R.id.action_communityFragment_to_createAndEditPostFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("communityID", communityId);
        bundle.putString("communityTitle", communityTitle);
        // postID is put even when it is null, so the key is always present in the Bundle.
        bundle.putString("postID", postId);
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

        if (!(object instanceof CreateAndEditPostAction)) {
            return false;
        }
        CreateAndEditPostAction other = (CreateAndEditPostAction) object;

        // All three strings go through Intrinsics.areEqual, so two nulls match.
        if (!Intrinsics.areEqual(communityId, other.communityId)) {
            return false;
        }

        if (!Intrinsics.areEqual(communityTitle, other.communityTitle)) {
            return false;
        }

        if (!Intrinsics.areEqual(postId, other.postId)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // communityId and communityTitle are hashed directly and must be non-null; only postId may
        // be null, and then it adds 0. For example, "a", "b" and a null post give (97*31+98)*31 =
        // 96255.
        int result = communityId.hashCode();
        result = 31 * result + communityTitle.hashCode();
        result = 31 * result + (postId==null ? 0 : postId.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // The labels match the bundle keys communityID, communityTitle and postID.
        return new StringBuilder().append("ActionCommunityFragmentToCreateAndEditPostFragment(communityID=").append(communityId).append(", communityTitle=").append(communityTitle).append(", postID=").append(postId).append(")").toString();
    }
}

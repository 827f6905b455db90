/*
 * Directions from the community tabs to a single post. The class carries six values: the community
 * id and title, the post id, a root message id, a media flag and a nestedReplyDeletedKey string.
 * getArguments packs all six into a Bundle for a fixed action id. equals compares all six fields
 * in order, and hashCode mixes them in that same order.
 */
package navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class PostAction implements NavDirections {

    public final String communityId;
    public final String communityTitle;
    public final String postId;
    public final String rootMessageId;
    public final boolean hasMedia;
    public final String nestedReplyDeletedKey;

    public final int actionId;

    public PostAction(String communityId, String communityTitle, String postId, String rootMessageId
            , boolean hasMedia, String nestedReplyDeletedKey) {
        this.communityId = communityId;
        this.communityTitle = communityTitle;
        this.postId = postId;
        this.rootMessageId = rootMessageId;
        this.hasMedia = hasMedia;
        this.nestedReplyDeletedKey = nestedReplyDeletedKey;
        // The id is fixed, so every instance targets the same action.
        actionId = R.id.action_communityTabsFragment_to_postFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // The ids use a capital ID in their keys, and the destination must read exactly these
        // names.
        bundle.putString("communityID", communityId);
        bundle.putString("communityTitle", communityTitle);
        bundle.putString("postID", postId);
        bundle.putString("rootMessageID", rootMessageId);
        // hasMedia is stored as a boolean; every other value is stored as a string, null included.
        bundle.putBoolean("hasMedia", hasMedia);
        bundle.putString("nestedReplyDeletedKey", nestedReplyDeletedKey);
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

        if (!(object instanceof PostAction)) {
            return false;
        }

        PostAction other = (PostAction) object;

        // The strings go through Intrinsics.areEqual so that two nulls match, while hasMedia is
        // compared with !=.
        if (!Intrinsics.areEqual(communityId, other.communityId)) {
            return false;
        }

        if (!Intrinsics.areEqual(communityTitle, other.communityTitle)) {
            return false;
        }

        if (!Intrinsics.areEqual(postId, other.postId)) {
            return false;
        }

        if (!Intrinsics.areEqual(rootMessageId, other.rootMessageId)) {
            return false;
        }

        if (hasMedia != other.hasMedia) {
            return false;
        }

        if (!Intrinsics.areEqual(nestedReplyDeletedKey, other.nestedReplyDeletedKey)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // communityId, communityTitle and postId are hashed directly and must be non-null;
        // rootMessageId and nestedReplyDeletedKey may be null and then add 0. Because each step
        // multiplies by 31, the order matters: swapping the communityId and postId values changes
        // the hash.
        int result = communityId.hashCode();
        result = 31 * result + communityTitle.hashCode();
        result = 31 * result + postId.hashCode();
        result = 31 * result + (rootMessageId == null ? 0 : rootMessageId.hashCode());
        // The flag adds 1 or 0 before the next multiply by 31.
        result = 31 * result + (hasMedia ? 1 : 0);
        result = 31 * result + (nestedReplyDeletedKey == null ? 0 : nestedReplyDeletedKey.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // The labels match the bundle keys.
        return "ActionCommunityTabsFragmentToPostFragment(communityID=" + communityId + ", communityTitle=" + communityTitle + ", postID=" + postId + ", rootMessageID=" + rootMessageId + ", hasMedia=" + hasMedia + ", nestedReplyDeletedKey=" + nestedReplyDeletedKey + ")";

    }
}

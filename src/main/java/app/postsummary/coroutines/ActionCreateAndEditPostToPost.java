/*
 * Navigation action that carries a post's community ID, community title, post ID, root message ID,
 * media flag and nested-reply key from the create-and-edit screen to the post screen. The
 * constructor fixes the action ID. getArguments copies the six values into a Bundle under the
 * destination's argument keys. equals, hashCode and toString treat the object as a value, so two
 * actions with the same fields compare equal.
 */
package app.postsummary.coroutines;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;
import kotlin.jvm.internal.Intrinsics;
import app.room.StringBuilderAppender;

public final class ActionCreateAndEditPostToPost implements NavDirections {
    /**
     * Set only in the constructor to the create-and-edit-to-post action resource, so no caller can
     * choose another.
     */
    public final int actionId;
    public final String communityId;
    public final String communityTitle;
    public final boolean hasMedia;
    public final String nestedReplyDeletedKey;
    public final String postId;
    public final String rootMessageId;

    public ActionCreateAndEditPostToPost(String str, String str2, String str3, String str4, boolean z, String str5) {
        this.communityId = str;
        this.communityTitle = str2;
        this.postId = str3;
        this.rootMessageId = str4;
        this.hasMedia = z;
        this.nestedReplyDeletedKey = str5;
        this.actionId = R.id.action_createAndEditPostFragment_to_postFragment;
    }

    @Override
    public int getActionId() {
        return this.actionId;
    }

    @Override
    public Bundle getArguments() {
        // A new Bundle is built on each call. Null strings are stored as null entries, so each key
        // is present even when its value is absent.
        Bundle bundle = new Bundle();
        bundle.putString("communityID", this.communityId);
        bundle.putString("communityTitle", this.communityTitle);
        bundle.putString("postID", this.postId);
        bundle.putString("rootMessageID", this.rootMessageId);
        bundle.putBoolean("hasMedia", this.hasMedia);
        bundle.putString("nestedReplyDeletedKey", this.nestedReplyDeletedKey);
        return bundle;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionCreateAndEditPostToPost)) {
            return false;
        }
        ActionCreateAndEditPostToPost actionCreateAndEditPostToPost = (ActionCreateAndEditPostToPost) obj;
        // Each string is compared with Intrinsics.areEqual, which treats two nulls as equal. The
        // first field that differs ends the check.
        if (!Intrinsics.areEqual(this.communityId, actionCreateAndEditPostToPost.communityId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.communityTitle, actionCreateAndEditPostToPost.communityTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.postId, actionCreateAndEditPostToPost.postId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rootMessageId, actionCreateAndEditPostToPost.rootMessageId)) {
            return false;
        }
        if (this.hasMedia != actionCreateAndEditPostToPost.hasMedia) {
            return false;
        }
        return Intrinsics.areEqual(this.nestedReplyDeletedKey, actionCreateAndEditPostToPost.nestedReplyDeletedKey);
    }

    @Override
    public int hashCode() {
        // communityId is hashed without a null guard, so it must be non-null here. Every other
        // string adds 0 when null. With only communityId set, its hash h, and hasMedia true, the
        // chain gives h*31^5 + 31, wrapping on int overflow.
        int a = ((((this.communityId.hashCode() * 31) + (this.communityTitle == null ? 0 : this.communityTitle.hashCode())) * 31) + (this.postId == null ? 0 : this.postId.hashCode())) * 31;
        String str = this.rootMessageId;
        int hashCode = (a + (str == null ? 0 : str.hashCode())) * 31;
        int i2 = this.hasMedia ? 1 : 0;
        int hashCode2 = (hashCode + i2) * 31;
        String str5 = this.nestedReplyDeletedKey;
        return hashCode2 + (str5 == null ? 0 : str5.hashCode());
    }

    @Override
    public String toString() {
        String str = this.communityId;
        String str2 = this.communityTitle;
        String str3 = this.postId;
        String str4 = this.rootMessageId;
        boolean z = this.hasMedia;
        String str5 = this.nestedReplyDeletedKey;
        // The printed label is ActionCreateAndEditPostFragmentToPostFragment, not the class name,
        // and the field labels use the Bundle key spelling, such as communityID.
        StringBuilder a = new StringBuilder().append("ActionCreateAndEditPostFragmentToPostFragment(communityID=").append(str).append(", communityTitle=").append(str2).append(", postID=");
        // appendPairs receives the postID value, then the rootMessageID label and value, then the
        // hasMedia label, so the hasMedia value has to be appended right after it.
        StringBuilderAppender.appendPairs(a, str3, ", rootMessageID=", str4, ", hasMedia=");
        a.append(z);
        a.append(", nestedReplyDeletedKey=");
        a.append(str5);
        a.append(")");
        return a.toString();
    }
}

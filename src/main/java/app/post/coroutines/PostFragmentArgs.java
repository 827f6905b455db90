/*
 * Reads the six arguments of the post screen back out of a Bundle and holds them as a value
 * object. fromBundle checks the keys one by one. communityID, communityTitle and postID must be
 * present and non-null, rootMessageID must be present but may be null, and hasMedia and
 * nestedReplyDeletedKey fall back to false and null when absent. The keys and types match the
 * Bundle written by ActionPostFragmentToDeeperPostFragment.getArguments. equals and hashCode treat
 * the six values the same way that class does.
 */
package app.post.coroutines;

import android.os.Bundle;
import androidx.navigation.NavArgs;
import app.permissions.BundleUtils;
import kotlin.jvm.internal.Intrinsics;

public final class PostFragmentArgs implements NavArgs {
    public final String communityID;
    public final String communityTitle;
    public final String postID;
    public final String rootMessageID;
    public final boolean hasMedia;
    public final String nestedReplyDeletedKey;

    public PostFragmentArgs(String communityID, String communityTitle, String postID, String rootMessageID, boolean hasMedia, String nestedReplyDeletedKey) {
        this.communityID = communityID;
        this.communityTitle = communityTitle;
        this.postID = postID;
        this.rootMessageID = rootMessageID;
        this.hasMedia = hasMedia;
        this.nestedReplyDeletedKey = nestedReplyDeletedKey;
    }

    /**
     * The checks run in field order and throw IllegalArgumentException at the first failure. So if
     * a bundle lacks several keys, only the first one missing, starting with communityID, is named
     * in the message.
     */
    public static final PostFragmentArgs fromBundle(Bundle bundle)
    {
        String communityID;
        String communityTitle;
        String postID;
        String rootMessageID;
        boolean hasMedia;
        String nestedReplyDeletedKey;
        // Presence of communityID is tested through BundleUtils.containsKeyWithLoader, while the
        // other keys use containsKey directly. A present key holding null is rejected just below.
        if (BundleUtils.containsKeyWithLoader(bundle,"bundle", PostFragmentArgs.class, "communityID")) {
            communityID = bundle.getString("communityID");
            if (communityID == null)throw new IllegalArgumentException("Argument \"communityID\" is marked as non-null but was passed a null value.");
        }
        else throw new IllegalArgumentException("Required argument \"communityID\" is missing and does not have an android:defaultValue");
        // A required key can fail in two ways, and each gets its own message: it may be missing,
        // or it may be present but null.
        if (bundle.containsKey("communityTitle")) {
            communityTitle = bundle.getString("communityTitle");
            if (communityTitle == null)throw new IllegalArgumentException("Argument \"communityTitle\" is marked as non-null but was passed a null value.");
        }
        else throw new IllegalArgumentException("Required argument \"communityTitle\" is missing and does not have an android:defaultValue");
        if (bundle.containsKey("postID")) {
            postID = bundle.getString("postID");
            if (postID == null)throw new IllegalArgumentException("Argument \"postID\" is marked as non-null but was passed a null value.");
        }
        else throw new IllegalArgumentException("Required argument \"postID\" is missing and does not have an android:defaultValue");
        // rootMessageID is required as a key, but a null value is accepted, so callers must allow
        // for a null rootMessageID.
        if (bundle.containsKey("rootMessageID")) rootMessageID = bundle.getString("rootMessageID");
        else throw new IllegalArgumentException("Required argument \"rootMessageID\" is missing and does not have an android:defaultValue");

        // Optional flag: if the key is absent, hasMedia is false, which is the same value an
        // explicit false gives.
        if (bundle.containsKey("hasMedia")) hasMedia = bundle.getBoolean("hasMedia");
        else hasMedia = false;

        // Optional key: if it is absent, nestedReplyDeletedKey is null, the same as a key stored
        // with a null value.
        if (bundle.containsKey("nestedReplyDeletedKey")) nestedReplyDeletedKey = bundle.getString("nestedReplyDeletedKey");
        else  nestedReplyDeletedKey = null;

        // All values have been checked by this point, so the constructor receives non-null
        // communityID, communityTitle and postID whenever fromBundle returns normally.
        return new PostFragmentArgs(communityID, communityTitle, postID, rootMessageID, hasMedia, nestedReplyDeletedKey);

    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof PostFragmentArgs)) return false;
        PostFragmentArgs other = (PostFragmentArgs) object;
        // Comparison stops at the first field that differs; the two nullable strings compare equal
        // when both are null.
        if (!Intrinsics.areEqual(this.communityID, other.communityID)) return false;
        if (!Intrinsics.areEqual(this.communityTitle, other.communityTitle)) return false;
        if (!Intrinsics.areEqual(this.postID, other.postID)) return false;
        if (!Intrinsics.areEqual(this.rootMessageID, other.rootMessageID)) return false;
        if (this.hasMedia != other.hasMedia) return false;
        if (!Intrinsics.areEqual(this.nestedReplyDeletedKey, other.nestedReplyDeletedKey)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The first three fields are dereferenced, which holds for objects made by fromBundle. The
        // nullable ones add 0 when null, and hasMedia adds 1 or 0. Example: "a", "b", "c", null,
        // false, null gives 3105, 96354, 2986974, 92596194 and then 2870480014, which wraps to
        // -1424487282.
        int hash = this.communityID.hashCode();
        hash = (hash * 31) + this.communityTitle.hashCode();
        hash = (hash * 31) + this.postID.hashCode();
        hash = (hash * 31) + ((this.rootMessageID == null) ? 0 : this.rootMessageID.hashCode());
        hash = (hash * 31) + (this.hasMedia ? 1 : 0);
        hash = (hash * 31) + ((this.nestedReplyDeletedKey == null) ? 0 : this.nestedReplyDeletedKey.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        return "PostFragmentArgs(communityID=" + this.communityID + ", communityTitle=" + this.communityTitle + ", postID=" + this.postID + ", rootMessageID=" + this.rootMessageID + ", hasMedia=" + this.hasMedia + ", nestedReplyDeletedKey=" + this.nestedReplyDeletedKey +  ")";
    }


}

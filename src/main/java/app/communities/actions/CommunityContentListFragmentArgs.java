/*
 * Holds the four arguments of the community content list screen and rebuilds them from a Bundle.
 * fromBundle checks the keys one at a time in a fixed order and throws IllegalArgumentException
 * naming the first one missing, so a caller learns of only one absent key per attempt.
 * ActionCommunityFragmentSelf.getArguments writes the same four keys. The remaining members
 * compare, hash and print the four values as a unit.
 */
package app.communities.actions;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.permissions.BundleUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CommunityContentListFragmentArgs implements NavArgs {
    public final String communityID;
    public final String parentCommunityID;
    public final boolean anyOneCanPost;
    public final String communityTitle;

    public CommunityContentListFragmentArgs(String communityID, String parentCommunityID, boolean anyOneCanPost, String communityTitle) {
        this.communityID = communityID;
        this.parentCommunityID = parentCommunityID;
        this.anyOneCanPost = anyOneCanPost;
        this.communityTitle = communityTitle;
    }

    /**
     * Keys are checked in the order communityID, parentCommunityID, anyOneCanPost, communityTitle.
     * For example, a Bundle holding only communityID fails with the parentCommunityID message,
     * even though the last two keys are missing too.
     */
    public static final CommunityContentListFragmentArgs fromBundle(Bundle bundle) {
        // The communityID presence check goes through BundleUtils.containsKeyWithLoader, which is
        // also handed a label and this class. The later keys use Bundle.containsKey directly.
        if (BundleUtils.containsKeyWithLoader(bundle, "bundle", CommunityContentListFragmentArgs.class, "communityID")) {
            String communityID = bundle.getString("communityID");
            if (bundle.containsKey("parentCommunityID")) {
                // Presence is required for both ids, but a null value is accepted. getString
                // returns null for a key stored as null, and that value is passed on as is.
                String parentCommunityID = bundle.getString("parentCommunityID");
                if (bundle.containsKey("anyOneCanPost")) {
                    // getBoolean is reached only after containsKey succeeds, so its false default
                    // for an absent key never applies here.
                    boolean anyOneCanPost = bundle.getBoolean("anyOneCanPost");
                    if (!bundle.containsKey("communityTitle")) {
                        throw new IllegalArgumentException("Required argument \"communityTitle\" is missing and does not have an android:defaultValue");
                    }
                    String communityTitle = bundle.getString("communityTitle");
                    // Only communityTitle must be non-null. A key present with a null value fails
                    // here rather than later, for example when hashCode calls
                    // communityTitle.hashCode().
                    if (communityTitle == null) {
                        throw new IllegalArgumentException("Argument \"communityTitle\" is marked as non-null but was passed a null value.");
                    }
                    return new CommunityContentListFragmentArgs(communityID, parentCommunityID, anyOneCanPost, communityTitle);
                }
                throw new IllegalArgumentException("Required argument \"anyOneCanPost\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Required argument \"parentCommunityID\" is missing and does not have an android:defaultValue");
        }
        throw new IllegalArgumentException("Required argument \"communityID\" is missing and does not have an android:defaultValue");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CommunityContentListFragmentArgs)) {
            return false;
        }
        CommunityContentListFragmentArgs communityContentListFragmentArgs = (CommunityContentListFragmentArgs) other;
        if (!Intrinsics.areEqual(this.communityID, communityContentListFragmentArgs.communityID)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.parentCommunityID, communityContentListFragmentArgs.parentCommunityID)) {
            return false;
        }
        if (this.anyOneCanPost != communityContentListFragmentArgs.anyOneCanPost) {
            return false;
        }
        return Intrinsics.areEqual(this.communityTitle, communityContentListFragmentArgs.communityTitle);
    }

    @Override
    public int hashCode() {
        String id = this.communityID;
        int result = (id == null ? 0 : id.hashCode()) * 31;
        String parentId = this.parentCommunityID;
        result = (result + (parentId == null ? 0 : parentId.hashCode())) * 31;
        result = (result + (this.anyOneCanPost ? 1 : 0)) * 31;
        // Same scheme as ActionCommunityFragmentSelf.hashCode: null ids count as 0, the flag adds
        // 1 or 0, each step multiplies by 31, and communityTitle is added last with no null
        // branch.
        return result + this.communityTitle.hashCode();
    }

    @Override
    public String toString() {
        return "CommunityContentListFragmentArgs(communityID=" + this.communityID + ", parentCommunityID=" + this.parentCommunityID + ", anyOneCanPost=" + this.anyOneCanPost + ", communityTitle=" + this.communityTitle + ')';
    }
}

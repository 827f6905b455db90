/*
 * Holds the three navigation arguments of the create-community screen, built from a Bundle by
 * fromBundle. Equality, hashing and the readable string all cover all three fields. Any field may
 * be null, since only the presence of each key is enforced.
 */
package app.createcommunity;

import android.os.Bundle;

import androidx.navigation.NavArgs;


import app.permissions.BundleUtils;


import kotlin.jvm.internal.Intrinsics;

public final class CreateCommunityFragmentArgs implements NavArgs {

    public final String communityId;
    public final String parentCommunityId;
    public final String parentCommunityTitle;

    /**
     * Parameters come in the order parent id, parent title, community id, which differs from the
     * field declaration order, so callers must pass them in this order.
     */
    public CreateCommunityFragmentArgs(String str, String str2, String str3) {
        this.parentCommunityId = str;
        this.parentCommunityTitle = str2;
        this.communityId = str3;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CreateCommunityFragmentArgs)) {
            return false;
        }
        CreateCommunityFragmentArgs createCommunityFragmentArgs = (CreateCommunityFragmentArgs) obj;
        // Intrinsics.areEqual treats two nulls as equal, so instances with the same null fields
        // compare equal.
        return Intrinsics.areEqual(this.parentCommunityId, createCommunityFragmentArgs.parentCommunityId) && Intrinsics.areEqual(this.parentCommunityTitle, createCommunityFragmentArgs.parentCommunityTitle) && Intrinsics.areEqual(this.communityId, createCommunityFragmentArgs.communityId);
    }

    @Override
    public int hashCode() {
        String str = this.parentCommunityId;
        // A null field adds 0. For example, a parent id hashing to 1 with the other two fields
        // null gives (1*31 + 0)*31 + 0 = 961.
        int iHashCode = (str == null ? 0 : str.hashCode()) * 31;
        String str2 = this.parentCommunityTitle;
        int iHashCode2 = (iHashCode + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.communityId;
        return iHashCode2 + (str3 != null ? str3.hashCode() : 0);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("CreateCommunityFragmentArgs(parentCommunityId=").append(this.parentCommunityId).append(", parentCommunityTitle=").append(this.parentCommunityTitle).append(", communityId=").append(this.communityId).append(")").toString();
    }

    /**
     * Each of the three keys must be present, or an IllegalArgumentException is thrown. A key that
     * is present with a null value passes the check, and the matching field ends up null.
     */
    public static final CreateCommunityFragmentArgs fromBundle(Bundle bundle) {
        // The first key is checked through BundleUtils.containsKeyWithLoader, while the other two
        // use plain containsKey.
        if (!BundleUtils.containsKeyWithLoader(bundle, "bundle", CreateCommunityFragmentArgs.class, "parent_community_id")) {
            throw new IllegalArgumentException("Required argument \"parent_community_id\" is missing and does not have an android:defaultValue");
        }
        String string = bundle.getString("parent_community_id");
        if (!bundle.containsKey("parent_community_title")) {
            throw new IllegalArgumentException("Required argument \"parent_community_title\" is missing and does not have an android:defaultValue");
        }
        String string2 = bundle.getString("parent_community_title");
        if (!bundle.containsKey("community_id")) {
            throw new IllegalArgumentException("Required argument \"community_id\" is missing and does not have an android:defaultValue");
        }
        String string3 = bundle.getString("community_id");
        return new CreateCommunityFragmentArgs(string, string2, string3);
    }
}

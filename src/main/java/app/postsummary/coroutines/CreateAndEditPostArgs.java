/*
 * Reads the create-and-edit screen's navigation arguments out of a Bundle and holds them as a
 * value object. fromBundle checks the keys in a fixed order: community ID, then title, then post
 * ID. It throws IllegalArgumentException at the first failure. The object itself only stores the
 * three strings and compares them by value.
 */
package app.postsummary.coroutines;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.permissions.BundleUtils;
import kotlin.jvm.internal.Intrinsics;

public final class CreateAndEditPostArgs implements NavArgs {
    public final String communityId;
    public final String communityTitle;
    public final String postId;

    public static final CreateAndEditPostArgs fromBundle(Bundle bundle) {
        // The community ID check goes through BundleUtils.containsKeyWithLoader, while the later
        // keys use plain containsKey. Both community ID and title must be present and non-null.
        if (BundleUtils.containsKeyWithLoader(bundle, "bundle", CreateAndEditPostArgs.class, "communityID")) {
            String string = bundle.getString("communityID");
            if (string != null) {
                if (bundle.containsKey("communityTitle")) {
                    String string2 = bundle.getString("communityTitle");
                    if (string2 != null) {
                        // postID only has to be present, so a key mapped to null yields args with
                        // a null postId. For example, communityID "c1" and communityTitle "News"
                        // with no postID key throws, while adding postID mapped to null succeeds.
                        if (bundle.containsKey("postID")) {
                            return new CreateAndEditPostArgs(string, string2, bundle.getString("postID"));
                        }
                        throw new IllegalArgumentException("Required argument \"postID\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Argument \"communityTitle\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"communityTitle\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"communityID\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"communityID\" is missing and does not have an android:defaultValue");
    }

    public CreateAndEditPostArgs(String str, String str2, String str3) {
        this.communityId = str;
        this.communityTitle = str2;
        this.postId = str3;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CreateAndEditPostArgs)) {
            return false;
        }
        CreateAndEditPostArgs createAndEditPostArgs = (CreateAndEditPostArgs) obj;
        if (!Intrinsics.areEqual(this.communityId, createAndEditPostArgs.communityId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.communityTitle, createAndEditPostArgs.communityTitle)) {
            return false;
        }
        return Intrinsics.areEqual(this.postId, createAndEditPostArgs.postId);
    }

    @Override
    public int hashCode() {
        // communityId is hashed without a null guard, which matches fromBundle's non-null rule. A
        // null title or post ID adds 0, so with communityId hash h and both others null the result
        // is h*961.
        int a = ((this.communityId.hashCode() * 31) + (this.communityTitle == null ? 0 : this.communityTitle.hashCode())) * 31;
        String str = this.postId;
        return a + (str == null ? 0 : str.hashCode());
    }

    @Override
    public String toString() {
        String str = this.communityId;
        String str2 = this.communityTitle;
        // The printed label is CreateAndEditPostFragmentArgs, not the class name.
        return new StringBuilder().append("CreateAndEditPostFragmentArgs(communityID=").append(str).append(", communityTitle=").append(str2).append(", postID=").append(this.postId).append(")").toString();
    }
}

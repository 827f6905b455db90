/*
 * Holds the three string navigation arguments of the nested-reply screen and rebuilds them from a
 * Bundle. fromBundle checks fragmentRequestKey, postID and parentMessageID in that order and
 * throws IllegalArgumentException on the first one that is missing or null. equals, hashCode and
 * toString use the same three fields.
 */
package app.post.coroutines;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.permissions.BundleUtils;

import java.util.Objects;

public final class CreateNestedReplyFragmentArgs implements NavArgs {
    public final String fragmentRequestKey;
    public final String postID;
    public final String parentMessageID;

    public CreateNestedReplyFragmentArgs(String fragmentRequestKey, String postID, String parentMessageID) {
        this.fragmentRequestKey = fragmentRequestKey;
        this.postID = postID;
        this.parentMessageID = parentMessageID;
    }

    /**
     * Example: a bundle holding fragmentRequestKey and postID but no parentMessageID passes the
     * first two checks and then throws the missing-argument error for parentMessageID.
     */
    public static final CreateNestedReplyFragmentArgs fromBundle(Bundle bundle) {
        // Presence of the first key is tested through BundleUtils.containsKeyWithLoader with this
        // class passed in; the later keys use Bundle.containsKey directly.
        if (BundleUtils.containsKeyWithLoader(bundle, "bundle", CreateNestedReplyFragmentArgs.class, "fragmentRequestKey")) {
            String string = bundle.getString("fragmentRequestKey");
            // A key that is present but maps to null gets its own non-null error, separate from
            // the missing-key error.
            if (string != null) {
                if (bundle.containsKey("postID")) {
                    String string2 = bundle.getString("postID");
                    if (string2 != null) {
                        if (bundle.containsKey("parentMessageID")) {
                            String string3 = bundle.getString("parentMessageID");
                            if (string3 != null) {
                                return new CreateNestedReplyFragmentArgs(string, string2, string3);
                            }
                            throw new IllegalArgumentException("Argument \"parentMessageID\" is marked as non-null but was passed a null value.");
                        }
                        throw new IllegalArgumentException("Required argument \"parentMessageID\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Argument \"postID\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"postID\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"fragmentRequestKey\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"fragmentRequestKey\" is missing and does not have an android:defaultValue");
    }

    @Override
    public boolean equals(Object obj) {
        // Two args are equal when all three strings match by Objects.equals; the identity check
        // only short-cuts comparing an object with itself.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CreateNestedReplyFragmentArgs)) {
            return false;
        }
        CreateNestedReplyFragmentArgs createNestedReplyFragmentArgs = (CreateNestedReplyFragmentArgs) obj;
        if (!Objects.equals(this.fragmentRequestKey, createNestedReplyFragmentArgs.fragmentRequestKey)) {
            return false;
        }
        if (!Objects.equals(this.postID, createNestedReplyFragmentArgs.postID)) {
            return false;
        }
        if (!Objects.equals(this.parentMessageID, createNestedReplyFragmentArgs.parentMessageID)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the field hashes with multiplier 31 in declaration order, wrapping on int
        // overflow; for the strings "a", "b", "c" (hashes 97, 98, 99) it gives (97*31+98)*31+99 =
        // 96354. Each field is dereferenced, so all three must be non-null, as fromBundle ensures.
        return (((this.fragmentRequestKey.hashCode() * 31) + this.postID.hashCode()) * 31) + this.parentMessageID.hashCode();
    }

    @Override
    public String toString() {
        return "CreateNestedReplyFragmentArgs(fragmentRequestKey=" + this.fragmentRequestKey + ", postID=" + this.postID + ", parentMessageID=" + this.parentMessageID + ")";
    }
}

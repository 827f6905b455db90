/*
 * Holds the edit-reply screen's three string navigation arguments and rebuilds them from a Bundle.
 * fromBundle reads postID, originalMessageID and fragmentRequestKey in that order and throws
 * IllegalArgumentException on the first that is missing or null. equals, hashCode and toString
 * cover the same fields in the same order.
 */
package app.post.coroutines;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.permissions.BundleUtils;

import java.util.Objects;

public final class EditReplyFragmentArgs implements NavArgs {
    public final String postID;
    public final String originalMessageID;
    public final String fragmentRequestKey;

    public EditReplyFragmentArgs(String postID, String originalMessageID, String fragmentRequestKey) {
        this.postID = postID;
        this.originalMessageID = originalMessageID;
        this.fragmentRequestKey = fragmentRequestKey;
    }

    /**
     * Example: a bundle with postID set but originalMessageID stored as null passes the first
     * check and throws the non-null error for originalMessageID, so fragmentRequestKey is never
     * read.
     */
    public static final EditReplyFragmentArgs fromBundle(Bundle bundle) {
        // Only the first presence check goes through BundleUtils.containsKeyWithLoader with this
        // class passed in; the other two call Bundle.containsKey.
        if (BundleUtils.containsKeyWithLoader(bundle, "bundle", EditReplyFragmentArgs.class, "postID")) {
            String string = bundle.getString("postID");
            if (string != null) {
                if (bundle.containsKey("originalMessageID")) {
                    String string2 = bundle.getString("originalMessageID");
                    if (string2 != null) {
                        if (bundle.containsKey("fragmentRequestKey")) {
                            String string3 = bundle.getString("fragmentRequestKey");
                            if (string3 != null) {
                                return new EditReplyFragmentArgs(string, string2, string3);
                            }
                            throw new IllegalArgumentException("Argument \"fragmentRequestKey\" is marked as non-null but was passed a null value.");
                        }
                        throw new IllegalArgumentException("Required argument \"fragmentRequestKey\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Argument \"originalMessageID\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"originalMessageID\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"postID\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"postID\" is missing and does not have an android:defaultValue");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EditReplyFragmentArgs)) {
            return false;
        }
        EditReplyFragmentArgs editReplyFragmentArgs = (EditReplyFragmentArgs) obj;
        if (!Objects.equals(this.postID, editReplyFragmentArgs.postID)) {
            return false;
        }
        if (!Objects.equals(this.originalMessageID, editReplyFragmentArgs.originalMessageID)) {
            return false;
        }
        if (!Objects.equals(this.fragmentRequestKey, editReplyFragmentArgs.fragmentRequestKey)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over postID, originalMessageID and fragmentRequestKey,
        // wrapping on overflow; it dereferences each field, so all three must be non-null, as
        // fromBundle ensures.
        return (((this.postID.hashCode() * 31) + this.originalMessageID.hashCode()) * 31) + this.fragmentRequestKey.hashCode();
    }

    @Override
    public String toString() {
        return "EditReplyFragmentArgs(postID=" + this.postID + ", originalMessageID=" + this.originalMessageID + ", fragmentRequestKey=" + this.fragmentRequestKey + ")";
    }
}

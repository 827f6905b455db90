/*
 * Holds the arguments for the navigation action from the post screen to the nested-reply screen: a
 * request key for the fragment result, the post id and the parent message id. The action id is
 * fixed from R.id.action_postFragment_to_createNestedReply when the object is built. getArguments
 * copies the three strings into a new Bundle under their field names, and the value methods
 * compare, hash and print the same three strings.
 */
package app.post.coroutines;

import android.os.Bundle;
import androidx.navigation.NavDirections;
import io.society.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionPostFragmentToCreateNestedReply implements NavDirections {
    public final String fragmentRequestKey;
    public final String postID;
    public final String parentMessageID;
    public final int actionId;

    public ActionPostFragmentToCreateNestedReply(String fragmentRequestKey, String postID, String parentMessageID) {
        this.fragmentRequestKey = fragmentRequestKey;
        this.postID = postID;
        this.parentMessageID = parentMessageID;
        this.actionId = R.id.action_postFragment_to_createNestedReply;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        // The keys here must match the argument names the receiving screen reads, or it will not
        // find them.
        bundle.putString("fragmentRequestKey",this.fragmentRequestKey);
        bundle.putString("postID",this.postID);
        bundle.putString("parentMessageID",this.parentMessageID);
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionPostFragmentToCreateNestedReply)) return false;
        ActionPostFragmentToCreateNestedReply other = (ActionPostFragmentToCreateNestedReply) object;
        // Fields are compared in declaration order, and the first mismatch returns false; areEqual
        // also treats two nulls as equal.
        if (!Intrinsics.areEqual(this.fragmentRequestKey,other.fragmentRequestKey)) return false;
        if (!Intrinsics.areEqual(this.postID,other.postID)) return false;
        if (!Intrinsics.areEqual(this.parentMessageID,other.parentMessageID)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // All three strings are dereferenced without a null check, so hashCode needs all of them
        // non-null. Example: "a", "b", "c" give 97*31+98 = 3105, then 3105*31+99 = 96354.
        int hash = this.fragmentRequestKey.hashCode();
        hash = (hash * 31) + this.postID.hashCode();
        hash = (hash * 31) + this.parentMessageID.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "ActionPostFragmentToCreateNestedReply(fragmentRequestKey=" + this.fragmentRequestKey +
                ", postID=" + this.postID +
                ", parentMessageID=" + this.parentMessageID + ")";
    }
}

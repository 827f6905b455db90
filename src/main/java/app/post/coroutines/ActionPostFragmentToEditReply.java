/*
 * Holds the arguments for the navigation action from the post screen to the edit-reply screen: the
 * post id, the id of the message being edited and the request key used for the result. The action
 * id comes from R.id.action_postFragment_to_editReply. getArguments puts the three strings into a
 * new Bundle, and equals, hashCode and toString use the same three strings in the same order.
 */
package app.post.coroutines;

import android.os.Bundle;
import androidx.navigation.NavDirections;
import io.society.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionPostFragmentToEditReply implements NavDirections {
    public final String postID;
    public final String originalMessageID;
    public final String fragmentRequestKey;
    public final int actionId;

    /**
     * Arguments are taken in the same order as the fields and the Bundle keys: postID,
     * originalMessageID, fragmentRequestKey.
     */
    public ActionPostFragmentToEditReply(String postID, String originalMessageID, String fragmentRequestKey) {
        this.postID = postID;
        this.originalMessageID = originalMessageID;
        this.fragmentRequestKey = fragmentRequestKey;
        this.actionId = R.id.action_postFragment_to_editReply;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("postID", this.postID);
        bundle.putString("originalMessageID", this.originalMessageID);
        // The receiving screen gets fragmentRequestKey through these arguments; when it reports a
        // result, the post screen's listener checks the key it was registered with.
        bundle.putString("fragmentRequestKey", this.fragmentRequestKey);
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionPostFragmentToEditReply)) return false;
        ActionPostFragmentToEditReply other = (ActionPostFragmentToEditReply) object;
        if (!Intrinsics.areEqual(this.postID, other.postID)) return false;
        if (!Intrinsics.areEqual(this.originalMessageID, other.originalMessageID)) return false;
        if (!Intrinsics.areEqual(this.fragmentRequestKey, other.fragmentRequestKey)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // hashCode dereferences all three strings, so each must be non-null. Example: "a", "b",
        // "c" give 3105, then 96354.
        int hash = this.postID.hashCode();
        hash = (hash * 31) + this.originalMessageID.hashCode();
        hash = (hash * 31) + this.fragmentRequestKey.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "ActionPostFragmentToEditReply(postID=" + this.postID +
                ", originalMessageID=" + this.originalMessageID +
                ", fragmentRequestKey=" + this.fragmentRequestKey + ")";
    }
}

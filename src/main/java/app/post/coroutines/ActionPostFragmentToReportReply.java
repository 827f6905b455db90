/*
 * Holds the arguments for the navigation action from the post screen to the report-reply screen.
 * There are four strings: the community, the post, the message to report and the request key the
 * result is sent back under. The action id comes from R.id.action_postFragment_to_reportReply.
 * getArguments copies the four strings into a new Bundle, and the value methods compare, hash and
 * print them in the same order.
 */
package app.post.coroutines;

import android.os.Bundle;
import androidx.navigation.NavDirections;
import io.society.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionPostFragmentToReportReply implements NavDirections {
    public final String communityID;
    public final String postID;
    public final String messageIDToReport;
    public final String fragmentRequestKey;
    public final int actionId;

    /**
     * All four strings must be non-null, because hashCode dereferences each one.
     */
    public ActionPostFragmentToReportReply(String communityID, String postID, String messageIDToReport, String fragmentRequestKey) {
        this.communityID = communityID;
        this.postID = postID;
        this.messageIDToReport = messageIDToReport;
        this.fragmentRequestKey = fragmentRequestKey;
        this.actionId = R.id.action_postFragment_to_reportReply;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("communityID", this.communityID);
        bundle.putString("postID", this.postID);
        bundle.putString("messageIDToReport", this.messageIDToReport);
        // ReportReplyResultListener handles the result of this screen when it is delivered under
        // "REPORT_REPLY_FRAGMENT_RESULT".
        bundle.putString("fragmentRequestKey", this.fragmentRequestKey);
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionPostFragmentToReportReply)) return false;
        ActionPostFragmentToReportReply other = (ActionPostFragmentToReportReply) object;
        // The checks stop at the first field that differs; null against null counts as equal.
        if (!Intrinsics.areEqual(this.communityID, other.communityID)) return false;
        if (!Intrinsics.areEqual(this.postID, other.postID)) return false;
        if (!Intrinsics.areEqual(this.messageIDToReport, other.messageIDToReport)) return false;
        if (!Intrinsics.areEqual(this.fragmentRequestKey, other.fragmentRequestKey)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: "a", "b", "c", "d" give 3105, then 96354, then 96354*31+100 = 2987074.
        int hash = this.communityID.hashCode();
        hash = (hash * 31) + this.postID.hashCode();
        hash = (hash * 31) + this.messageIDToReport.hashCode();
        hash = (hash * 31) + this.fragmentRequestKey.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "ActionPostFragmentToReportReply(communityID=" + this.communityID +
                ", postID=" + this.postID + ", messageIDToReport=" + this.messageIDToReport +
                ", fragmentRequestKey=" + this.fragmentRequestKey + ")";
    }
}

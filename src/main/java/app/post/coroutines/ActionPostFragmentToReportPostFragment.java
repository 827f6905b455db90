/*
 * Holds the arguments for the navigation action from the post screen to the report-post screen.
 * The action id comes from R.id.action_postFragment_to_reportPostFragment. getArguments writes the
 * community id and the id of the post to report as strings and hasMedia as a boolean into a new
 * Bundle. equals and hashCode cover those three values, not actionId.
 */
package app.post.coroutines;

import android.os.Bundle;
import androidx.navigation.NavDirections;
import io.society.R;
import kotlin.jvm.internal.Intrinsics;

public final class ActionPostFragmentToReportPostFragment implements NavDirections {
    public final String communityID;
    public final String postIDToReport;
    public final boolean hasMedia;
    public final int actionId;

    /**
     * communityID and postIDToReport must be non-null, because hashCode dereferences both.
     */
    public ActionPostFragmentToReportPostFragment(String communityID, String postIDToReport, boolean hasMedia) {
        this.communityID = communityID;
        this.postIDToReport = postIDToReport;
        this.hasMedia = hasMedia;
        this.actionId = R.id.action_postFragment_to_reportPostFragment;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("communityID", this.communityID);
        bundle.putString("postIDToReport", this.postIDToReport);
        // The flag goes in with putBoolean, so the receiver must read it as a boolean.
        bundle.putBoolean("hasMedia", this.hasMedia);
        return bundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ActionPostFragmentToReportPostFragment)) return false;
        ActionPostFragmentToReportPostFragment other = (ActionPostFragmentToReportPostFragment) object;
        if (!Intrinsics.areEqual(this.communityID, other.communityID)) return false;
        if (!Intrinsics.areEqual(this.postIDToReport, other.postIDToReport)) return false;
        if (!(this.hasMedia == other.hasMedia)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = this.communityID.hashCode();
        hash = (hash * 31) + this.postIDToReport.hashCode();
        // Example: "a", "b" and true give 97*31+98 = 3105, then 3105*31+1 = 96256; with false the
        // result is 96255.
        hash = (hash * 31) + (this.hasMedia ? 1 : 0);
        return hash;
    }

    @Override
    public String toString() {
        return "ActionPostFragmentToReportPostFragment(communityID=" + this.communityID +
                ", postIDToReport=" + this.postIDToReport + ", hasMedia=" + this.hasMedia + ")";
    }
}

/*
 * Directions from a community screen to the report screen. The class passes the community id, the
 * id of the post being reported and whether that post has media. getArguments packs them into a
 * Bundle for a fixed action id, and equals and hashCode cover all three.
 */
package navigation;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class ReportPostAction implements NavDirections {
    public final String communityId;
    public final String postIdToReport;
    public final boolean hasMedia;
    public final int actionId;

    public ReportPostAction(String communityId, String postIdToReport, boolean hasMedia) {
        this.communityId = communityId;
        this.postIdToReport = postIdToReport;
        this.hasMedia = hasMedia;
        // The id is fixed, so every instance targets the same action.
        actionId = R.id.action_communityFragment_to_reportPostFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("communityID", communityId);
        // The key is postIDToReport, not postID, and the destination must read that name.
        bundle.putString("postIDToReport", postIdToReport);
        bundle.putBoolean("hasMedia", hasMedia);
        return bundle;
    }

    @Override
    public int getActionId() {
        return actionId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof ReportPostAction)) {
            return false;
        }

        ReportPostAction other = (ReportPostAction) object;

        // The strings go through Intrinsics.areEqual so that two nulls match, while the flag is
        // compared with !=.
        if (!Intrinsics.areEqual(communityId, other.communityId)) {
            return false;
        }

        if (!Intrinsics.areEqual(postIdToReport, other.postIdToReport)) {
            return false;
        }

        if (hasMedia != other.hasMedia) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Both strings are hashed directly and must be non-null, and hasMedia adds 1 or 0. For
        // example, "a", "b" and true give (97*31+98)*31+1 = 96256.
        int result = communityId.hashCode();
        result = 31 * result + postIdToReport.hashCode();
        result = 31 * result + (hasMedia ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The labels match the bundle keys.
        return "ActionCommunityFragmentToReportPostFragment(communityID=" + communityId + ", postIDToReport=" + postIdToReport + ", hasMedia=" + hasMedia + ")";
    }
}

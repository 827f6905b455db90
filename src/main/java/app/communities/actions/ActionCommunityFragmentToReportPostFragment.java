/*
 * Packages the community id, the id of the post being reported and a has-media flag for the
 * navigation action to the report-post screen. The nav controller reads the fixed action id and
 * the bundle from getArguments. equals, hashCode and toString work over the same three fields.
 */
package app.communities.actions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class ActionCommunityFragmentToReportPostFragment implements NavDirections {
  public final String communityID;

  public final String postIDToReport;

  public final boolean hasMedia;

  public final int actionId = R.id.action_communityFragment_to_reportPostFragment;

  public ActionCommunityFragmentToReportPostFragment(String communityID, String postIDToReport,
      boolean hasMedia) {
    this.communityID = communityID;
    this.postIDToReport = postIDToReport;
    this.hasMedia = hasMedia;
  }

  @Override
  public Bundle getArguments() {
    // Keys match the field names, and hasMedia goes in as a boolean entry.
    Bundle result = new Bundle();
    result.putString("communityID", this.communityID);
    result.putString("postIDToReport", this.postIDToReport);
    result.putBoolean("hasMedia", this.hasMedia);
    return result;
  }

  @Override
  public int getActionId() {
    return this.actionId;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    else if (!(other instanceof ActionCommunityFragmentToReportPostFragment)) {
      return false;
    }
    else {
      ActionCommunityFragmentToReportPostFragment that = (ActionCommunityFragmentToReportPostFragment)other;
      if (!Intrinsics.areEqual(this.communityID, that.communityID)) {
        return false;
      }
      else if (!Intrinsics.areEqual(this.postIDToReport, that.postIDToReport)) {
        return false;
      }
      else {
        // Reached only when both ids match, compared null-aware; the flag then decides the result.
        return this.hasMedia == that.hasMedia;
      }
    }
  }

  @Override
  public String toString() {
    return new StringBuilder().append("ActionCommunityFragmentToReportPostFragment(communityID=").append(this.communityID).append(", postIDToReport=").append(this.postIDToReport).append(", hasMedia=").append(this.hasMedia).append(")").toString();
  }

  @Override
  public int hashCode() {
    // The hash is (communityID hash * 31 + postIDToReport hash or 0) * 31, plus 1 if hasMedia and
    // 0 otherwise. Two instances that differ only in hasMedia therefore differ in hash by exactly
    // 1.
    int result = ((this.communityID.hashCode() * 31) + (this.postIDToReport == null ? 0 : this.postIDToReport.hashCode())) * 31;
    int hasMedia = this.hasMedia ? 1 : 0;
    return result + (hasMedia != 0 ? 1 : hasMedia);
  }
}

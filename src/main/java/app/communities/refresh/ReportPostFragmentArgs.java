/*
 * Holds the three navigation arguments of the report-post screen and rebuilds them from a Bundle.
 * It has value equality, hashing and a readable toString, so two argument sets with the same
 * fields compare equal.
 */
package app.communities.refresh;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.permissions.BundleUtils;

import java.util.Objects;

public final class ReportPostFragmentArgs implements NavArgs {
    public final String communityID;
    public final String postIDToReport;
    public final boolean hasMedia;

    public ReportPostFragmentArgs(String str, String str2, boolean z) {
        this.communityID = str;
        this.postIDToReport = str2;
        this.hasMedia = z;
    }

    public static final ReportPostFragmentArgs fromBundle(Bundle bundle) {
        // Checks run in a fixed order: communityID present and non-null, then postIDToReport
        // present and non-null, then hasMedia present. The first failure throws an
        // IllegalArgumentException naming that argument.
        if (BundleUtils.containsKeyWithLoader(bundle, "bundle", ReportPostFragmentArgs.class, "communityID")) {
            String string = bundle.getString("communityID");
            if (string != null) {
                if (bundle.containsKey("postIDToReport")) {
                    String string2 = bundle.getString("postIDToReport");
                    if (string2 != null) {
                        // hasMedia needs only a presence check because getBoolean returns a
                        // primitive, which cannot be null.
                        if (bundle.containsKey("hasMedia")) {
                            return new ReportPostFragmentArgs(string, string2, bundle.getBoolean("hasMedia"));
                        }
                        throw new IllegalArgumentException("Required argument \"hasMedia\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Argument \"postIDToReport\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"postIDToReport\" is missing and does not have an android:defaultValue");
            }
            throw new IllegalArgumentException("Argument \"communityID\" is marked as non-null but was passed a null value.");
        }
        throw new IllegalArgumentException("Required argument \"communityID\" is missing and does not have an android:defaultValue");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReportPostFragmentArgs)) {
            return false;
        }
        ReportPostFragmentArgs reportPostFragmentArgs = (ReportPostFragmentArgs) obj;
        // Objects.equals lets null strings from the public constructor compare equal instead of
        // throwing.
        if (!Objects.equals(this.communityID, reportPostFragmentArgs.communityID)) {
            return false;
        }
        if (Objects.equals(this.postIDToReport, reportPostFragmentArgs.postIDToReport) && this.hasMedia == reportPostFragmentArgs.hasMedia) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: the result is 961 times the communityID hash, plus 31 times the postIDToReport
        // hash, plus 1 when hasMedia is true or 0 when false.
        return ((((0 + this.communityID.hashCode()) * 31) + this.postIDToReport.hashCode()) * 31) + (this.hasMedia ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ReportPostFragmentArgs(communityID=" + this.communityID + ", postIDToReport=" + this.postIDToReport + ", hasMedia=" + this.hasMedia + ")";
    }
}

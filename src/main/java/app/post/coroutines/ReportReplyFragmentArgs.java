/*
 * Holds the four string navigation arguments of the report-reply screen and rebuilds them from a
 * Bundle. fromBundle checks communityID, postID, messageIDToReport and fragmentRequestKey in that
 * order and throws IllegalArgumentException on the first that is missing or null. equals, hashCode
 * and toString use the same fields in the same order, so args built from matching bundles compare
 * equal and hash alike.
 */
package app.post.coroutines;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.permissions.BundleUtils;

import java.util.Objects;

public final class ReportReplyFragmentArgs implements NavArgs {
    public final String communityID;
    public final String postID;
    public final String messageIDToReport;
    public final String fragmentRequestKey;

    public ReportReplyFragmentArgs(String communityID, String postID, String messageIDToReport, String fragmentRequestKey) {
        this.communityID = communityID;
        this.postID = postID;
        this.messageIDToReport = messageIDToReport;
        this.fragmentRequestKey = fragmentRequestKey;
    }

    /**
     * Example: a bundle that holds communityID, postID and messageIDToReport but lacks
     * fragmentRequestKey passes the first three checks and throws the missing-argument error for
     * fragmentRequestKey.
     */
    public static final ReportReplyFragmentArgs fromBundle(Bundle bundle) {
        // Only this first presence test goes through BundleUtils.containsKeyWithLoader with this
        // class passed in; the other three use Bundle.containsKey.
        if (BundleUtils.containsKeyWithLoader(bundle, "bundle", ReportReplyFragmentArgs.class, "communityID")) {
            String string = bundle.getString("communityID");
            // A key present with a null value is rejected with the non-null error, distinct from
            // the missing-key error.
            if (string != null) {
                if (bundle.containsKey("postID")) {
                    String string2 = bundle.getString("postID");
                    if (string2 != null) {
                        if (bundle.containsKey("messageIDToReport")) {
                            String string3 = bundle.getString("messageIDToReport");
                            if (string3 != null) {
                                if (bundle.containsKey("fragmentRequestKey")) {
                                    String string4 = bundle.getString("fragmentRequestKey");
                                    if (string4 != null) {
                                        return new ReportReplyFragmentArgs(string, string2, string3, string4);
                                    }
                                    throw new IllegalArgumentException("Argument \"fragmentRequestKey\" is marked as non-null but was passed a null value.");
                                }
                                throw new IllegalArgumentException("Required argument \"fragmentRequestKey\" is missing and does not have an android:defaultValue");
                            }
                            throw new IllegalArgumentException("Argument \"messageIDToReport\" is marked as non-null but was passed a null value.");
                        }
                        throw new IllegalArgumentException("Required argument \"messageIDToReport\" is missing and does not have an android:defaultValue");
                    }
                    throw new IllegalArgumentException("Argument \"postID\" is marked as non-null but was passed a null value.");
                }
                throw new IllegalArgumentException("Required argument \"postID\" is missing and does not have an android:defaultValue");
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
        if (!(obj instanceof ReportReplyFragmentArgs)) {
            return false;
        }
        ReportReplyFragmentArgs reportReplyFragmentArgs = (ReportReplyFragmentArgs) obj;
        if (!Objects.equals(this.communityID, reportReplyFragmentArgs.communityID)) {
            return false;
        }
        if (!Objects.equals(this.postID, reportReplyFragmentArgs.postID)) {
            return false;
        }
        if (!Objects.equals(this.messageIDToReport, reportReplyFragmentArgs.messageIDToReport)) {
            return false;
        }
        if (!Objects.equals(this.fragmentRequestKey, reportReplyFragmentArgs.fragmentRequestKey)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the four field hashes with multiplier 31, wrapping on int overflow; for the
        // strings "a", "b", "c", "d" (hashes 97 to 100) it gives ((97*31+98)*31+99)*31+100 =
        // 2987074. Each field is dereferenced, so all must be non-null.
        return (((((this.communityID.hashCode() * 31) + this.postID.hashCode()) * 31) + this.messageIDToReport.hashCode()) * 31) + this.fragmentRequestKey.hashCode();
    }

    @Override
    public String toString() {
        return "ReportReplyFragmentArgs(communityID=" + this.communityID + ", postID=" + this.postID + ", messageIDToReport=" + this.messageIDToReport + ", fragmentRequestKey=" + this.fragmentRequestKey + ")";
    }
}

package io.society.miviVia.android.sdk.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web address in the browser, for the link button of InformationDialog.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void startBrowserIntentForURL(Activity activity, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}

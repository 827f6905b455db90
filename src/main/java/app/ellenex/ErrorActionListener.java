/*
 * Handles clicks on the actions of the screen shown when the MiviVia app cannot run, choosing the
 * action from the id given at construction. Every branch ends with finishAffinity, which closes
 * the activity and those below it in its task with the same affinity.
 */
package app.ellenex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import app.intent.IntentLauncher;
import app.intent.NoActivityError;
import app.ui.ContextUtils;

import io.society.R;
import io.society.miviVia.android.sdk.ui.UnableToRunMiviViaApplicationActivity;

/**
 * Click handler for the actions of {@link UnableToRunMiviViaApplicationActivity}.
 */
public final class ErrorActionListener implements View.OnClickListener {

    public final int actionId;
    public final UnableToRunMiviViaApplicationActivity activity;

    public ErrorActionListener(UnableToRunMiviViaApplicationActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Id 0 opens developer settings, 1 only closes, and any other value opens the app's URL.
        switch (actionId) {
            case 0: {
                // Open the developer settings
                try {
                    var intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    // The new-task and clear flags start settings in a task of their own, apart
                    // from the one closed below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // When no activity can show developer settings, the error is reported instead,
                    // and the screen still closes.
                    ContextUtils.handleError(activity, new NoActivityError(activity));
                }
                activity.finishAffinity();
                return;
            }
            case 1: {
                activity.finishAffinity();
                return;
            }
            default: {
                // Open the app's URL
                var launcher = IntentLauncher.INSTANCE;
                var context = view.getContext();
                // The URL comes from a string resource and opens through the clicked view's
                // context.
                var stringId = activity.getString(R.string.society_app_url);
                launcher.openUrl(context, stringId);
                activity.finishAffinity();
                return;
            }
        }
    }

}

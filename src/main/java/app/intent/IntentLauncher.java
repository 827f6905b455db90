/*
 * Opens URLs in Android activities, preferring a given package. Every route ends in
 * openWithPackage. It adds version and distribution query parameters, starts the first matching
 * activity owned by the wanted package, and otherwise starts a plain view intent that the system
 * resolves. The Play Store helpers build a store link for an app id, or for this app's own package
 * when the mask asks for it. A missing activity is logged when loggers exist and is shown to the
 * user as a message.
 */
package app.intent;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import io.society.R;

import java.util.Iterator;
import java.util.Objects;

import app.ui.ContextUtils;
import app.wire.OSAdapter;
import logging.Logger2;

public final class IntentLauncher {
    public static final IntentLauncher INSTANCE = new IntentLauncher();

    // Bit 2 of the mask means that no app id was given, so the app's own package is used.
    public static void goToPlayStore$default(IntentLauncher intentLauncher, Context context, String appId, int mask) {
        String packageName;
        // Only the value-2 bit is tested: masks 2 and 3 use the own package name, while 0 and 1
        // pass appId through even when it is null.
        if ((mask & 2) != 0) {
            packageName = context.getString(R.string.society_package_name);
        } else {
            packageName = appId;
        }
        String string = context.getString(R.string.play_store_link, packageName);
        // com.android.vending is the Play Store package; if it has no activity for the link, the
        // generic fallback below opens it.
        intentLauncher.openWithPackage(context, string, "com.android.vending");
    }

    /**
     * Same behaviour as open: both only forward to goToPlayStore$default.
     */
    public static void launch(IntentLauncher intentLauncher, Context context, String appId, int mask) {
        goToPlayStore$default(intentLauncher, context, appId, mask);
    }

    public static void open(IntentLauncher intentLauncher, Context context, String appId, int mask) {
        goToPlayStore$default(intentLauncher, context, appId, mask);
    }

    // Opens the url in an activity of the given package if one handles it, otherwise in any app that does.
    public final void openWithPackage(Context context, String url, String packageName) {
        try {
            // appendQueryParameter adds to any existing query, so a URL that already carries
            // app_version ends up with the parameter twice.
            Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("app_version", "3000011");
            // Throws NullPointerException when no adapter instance exists, and the catch below
            // does not handle it; the cache value is then read from the static current field.
            Objects.requireNonNull(OSAdapter.getInstance());
            Uri data = builder.appendQueryParameter("software_distribution", OSAdapter.current.getCache().toString()).build();
            Intent intent = new Intent("android.intent.action.VIEW", data);
            Iterable<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
            Iterator it = activities.iterator();
            boolean opened = false;
            while (it.hasNext()) {
                ResolveInfo info = (ResolveInfo) it.next();
                // openUrl passes an empty package name, which matches no installed package, so
                // those URLs always take the fallback.
                if (Objects.equals(info.activityInfo.applicationInfo.packageName, packageName)) {
                    ActivityInfo playStoreActivity = info.activityInfo;
                    ComponentName componentName = new ComponentName(playStoreActivity.applicationInfo.packageName, playStoreActivity.name);
                    // Starting an activity from a context that is not an activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    opened = true;
                    break;
                }
            }

            if (!opened) {
                Intent linksIntent = new Intent("android.intent.action.VIEW", data);
                // CLEAR_TASK combined with NEW_TASK clears the target's existing task before the
                // activity starts.
                linksIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(linksIntent);
            }
        } catch (ActivityNotFoundException e) {
            if (Logger2.loggerCount() > 0) {
                Logger2.error(e, "lookForAppToOpenIn: No App Found");
            }
            ContextUtils.showMessage(context, new NoActivityMessage(context));
        }
    }

    /**
     * url is a string resource id that is resolved to text before opening.
     */
    public final void openUrlResource(Context context, int url) {
        String string = context.getString(url);
        openUrl(context, string);
    }

    public final void openUrl(Context context, String url) {
        if (Logger2.loggerCount() > 0) {
            Logger2.debug(null, "Going to: " + url);
        }
        openWithPackage(context, url, "");
    }
}

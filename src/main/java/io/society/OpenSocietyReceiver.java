/*
 * Relaunches the app when a broadcast carries the restart action. It first starts the package's
 * own launch intent with flags that clear the existing task. If anything in that path throws, it
 * logs the exception and starts SplashActivity with the same flags instead. A null intent, a null
 * action or a null context starts nothing; any other action throws IllegalArgumentException.
 */
package io.society;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.society.ui.splash.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger2;

import app.util.Strings;

public final class OpenSocietyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String string = intent.getAction();
            if (string == null) {
                return;
            }
            switch (string) {
                case "io.society.OpenSocietyReceiver_RESTART ACTION":
                    if (Logger2.getLogLevel() > 0) {
                        Logger2.log(null, "Attempt Reopen of Society");
                    }
                    // Without a context no activity can be started, so the restart action is
                    // dropped silently and the method returns.
                    if (context != null) {
                        Intrinsics.checkNotNullParameter(context, "context");
                        try {
                            // The flags are added only when the package manager returns an intent;
                            // any exception while resolving or starting it goes to the splash
                            // fallback below.
                            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("io.society");
                            if (launchIntent != null) {
                                // CLEAR_TOP | NEW_TASK | CLEAR_TASK
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            }
                            context.startActivity(launchIntent);
                            if (Logger2.getLogLevel() > 0) {
                                Logger2.log(null, "Reopen");
                            }
                        } catch (final Exception e) {
                            Logger2.logException(e);
                            Intrinsics.checkNotNullParameter(context, "context");
                            // The fallback uses an explicit component, so it does not depend on
                            // the launch intent lookup. A receiver's context is not an activity,
                            // which is why NEW_TASK is set for every start here.
                            final Intent splashIntent = new Intent(context, SplashActivity.class);
                            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(splashIntent);
                            if (Logger2.getLogLevel() > 0) {
                                Logger2.log(null, "Restart");
                            }
                        }
                    }
                    return;
                default:
                    // Any action other than the restart one is treated as a caller error, not
                    // ignored.
                    throw new IllegalArgumentException(Strings.format("OpenSocietyReceiver received intent with action ", string, " that it is not intended to handle."));
            }
        }
    }
}

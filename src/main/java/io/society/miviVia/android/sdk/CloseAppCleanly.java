/*
 * Broadcast receiver that, for the CloseAppCleanly action only, clears the app cache through
 * CacheHelper and then starts ZeroizationActivity with a kill extra of 1. Any other action, or a
 * null intent, is only logged on entry.
 */
package io.society.miviVia.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger2;
import app.intent.CacheHelper;

import io.society.miviVia.android.sdk.zeroization.ZeroizationActivity;

public final class CloseAppCleanly extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger2.getLevel() > 0)
            Logger2.log(null, "onReceive: Close Cleanly");

        String action = "io.society.miviVia.android.sdk.CloseAppCleanly";
        // The constant sits on the left, so a null intent or a null action simply fails the match.
        if (action.equals(intent == null ? null : intent.getAction())) {
            if (Logger2.getLevel() > 0)
                Logger2.log(null, "onReceive: Staring Kill Intent");


            CacheHelper.INSTANCE.clearCache(context);

            Intent closeAppIntent = new Intent(context, ZeroizationActivity.class);
            closeAppIntent.putExtra("kill", 1);
            // CLEAR_TOP with SINGLE_TOP reuses a running ZeroizationActivity and drops the
            // activities above it; NEW_TASK is required because a receiver's context is not an
            // activity.
            closeAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(closeAppIntent);
        }


    }
}

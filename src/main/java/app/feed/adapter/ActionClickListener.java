/*
 * One click listener class for two actions, picked by the type given at construction, both working
 * from the context of the stored view. Type 0 hands that context to IntentLauncher.open; any other
 * value logs the click and opens the system details page for this app, identified by its package
 * name.
 */
package app.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.intent.IntentLauncher;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger2;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final View view;

    @Override
    public final void onClick(View view) {
        // The view passed to onClick is ignored; the view captured at construction supplies the
        // context.
        switch (actionType) {
            case 0:
                {
                    View targetView = this.view;
                    Intrinsics.checkNotNullParameter(targetView, "$this_with");
                    IntentLauncher launcher = IntentLauncher.INSTANCE;
                    Context context = targetView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    IntentLauncher.open(launcher, context, null, 2);
                    return;
                }
            default:
                {
                    View targetView = this.view;
                    Intrinsics.checkNotNullParameter(targetView, "$view");
                    // The debug line is written only when a logging tree is present.
                    if (Logger2.treeCount() > 0) {
                        Logger2.debug(null, "Permission SnackBar Clicked");
                    }
                    // Opens this app's page in the system settings.
                    Context context = targetView.getContext();
                    // A view with no context skips the settings screen instead of starting it.
                    if (context != null) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                    return;
                }
        }
    }

    public ActionClickListener(View view, int i) {
        this.actionType = i;
        this.view = view;
    }
}

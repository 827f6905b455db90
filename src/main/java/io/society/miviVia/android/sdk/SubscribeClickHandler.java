/*
 * Callbacks that a SubscriptionClickListener is given for a click: onSubscribedClick runs the
 * wrapped action, and onSubscribeRequested opens the billing screen in a new task with the
 * just-go-back extra set to true. MiviViaViewModel.subscriptionAwareAction builds one around the
 * action it guards.
 */
package io.society.miviVia.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.subscription.SubscriptionClickListener;
import kotlin.jvm.internal.Intrinsics;

import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SubscribeClickHandler implements SubscriptionClickListener.SubscriptionActions {
    public final Function0<Unit> action;

    @Override
    public void onSubscribeRequested(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, BillingActivity2.class);
        // NEW_TASK is needed because the view's context need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);

        context.startActivity(intent);
    }

    public SubscribeClickHandler(Function0<Unit> function0) {
        this.action = function0;
    }

    @Override
    public void onSubscribedClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        action.invoke();
    }
}

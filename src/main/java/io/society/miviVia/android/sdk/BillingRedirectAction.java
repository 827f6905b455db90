/*
 * Opens the billing screen when invoked as a no-argument Kotlin function, taking its context from
 * the view it was built with, and returns Unit. showSubscribeSnackbar builds one for its
 * snackbar's subscribe button.
 */
package io.society.miviVia.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BillingRedirectAction extends Lambda implements Function0 {
    public final View view;

    @Override
    public Object invoke() {
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "contentView.context");
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, BillingActivity2.class);
        // NEW_TASK lets startActivity work even when the view's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);

        context.startActivity(intent);

        return Unit.INSTANCE;
    }

    public BillingRedirectAction(View view) {
        super(0);
        this.view = view;
    }
}

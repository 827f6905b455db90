/*
 * No-argument action that opens BillingActivity2 from the given view's context and returns Unit.
 */
package app.contracts;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenBillingAction extends Lambda implements Function0 {

    public final View view;

    public OpenBillingAction(View view) {

        super(0);

        this.view = view;
    }

    @Override
    public Object invoke() {

        Context context = view.getContext();
        // Throws if the view has no context, before any intent is built.
        Intrinsics.checkNotNullExpressionValue(context, "contentView.context");

        Intent intent = new Intent(context, BillingActivity2.class);
        // NEW_TASK lets the start succeed even when the view's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
        context.startActivity(intent);

        return Unit.INSTANCE;
    }
}

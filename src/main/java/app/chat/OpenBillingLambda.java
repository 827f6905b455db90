/*
 * A no-argument function that opens BillingActivity2 from its stored context with the JUST_GO_BACK
 * extra set to true. It builds the same intent as BillingScreen.DefaultImpls.openBilling, but
 * takes the context from its constructor instead of from a View.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;

import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class OpenBillingLambda extends Lambda implements Function0 {
    public final Context context;

    @Override
    public Object invoke() {
        Context context = this.context;
        Intent intent = new Intent(context, BillingActivity2.class);
        // FLAG_ACTIVITY_NEW_TASK
        intent.setFlags(268435456);
        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
        context.startActivity(intent);
        return Unit.INSTANCE;
    }

    public OpenBillingLambda(Context context) {
        super(0);
        this.context = context;
    }
}

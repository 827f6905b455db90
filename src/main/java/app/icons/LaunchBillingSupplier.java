/*
 * Zero-argument action that opens BillingActivity2 from the held preference's context, adding the
 * JUST_GO_BACK extra set to true, and returns Unit.
 */
package app.icons;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class LaunchBillingSupplier extends Lambda<Unit> implements Function0<Unit> {
    public final Preference preference;

    public LaunchBillingSupplier(Preference preference) {
        super(0);
        this.preference = preference;
    }

    @Override
    public final Unit invoke() {
        Context context = this.preference.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, BillingActivity2.class);
        // The fixed flag value and the boolean extra match the affiliate launch in the settings
        // click listener, so both screens are started the same way.
        intent.setFlags(268435456);
        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
        context.startActivity(intent);
        return Unit.INSTANCE;
    }
}

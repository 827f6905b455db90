/*
 * Bundles the application context, the OS adapter and the power receiver that are passed in when
 * the lifecycle manager is built. Only powerReceiver is null-checked; the context and adapter are
 * stored as given.
 */
package app.listener;

import android.content.Context;

import io.society.miviVia.android.sdk.utils.PowerReceiver;

import kotlin.jvm.internal.Intrinsics;

public final class MiviViaAndroidSdkArgs {
    public final Context context;
    public final AndroidOsAdapter factory;
    public final PowerReceiver powerReceiver;

    public MiviViaAndroidSdkArgs(Context context, AndroidOsAdapter androidImpl, PowerReceiver powerReceiver) {
        Intrinsics.checkNotNullParameter(powerReceiver, "powerReceiver");
        this.context = context;
        this.factory = androidImpl;
        this.powerReceiver = powerReceiver;
    }

}

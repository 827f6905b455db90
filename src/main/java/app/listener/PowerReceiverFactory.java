package app.listener;

import io.society.miviVia.android.sdk.utils.PowerReceiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Creates a new PowerReceiver on every invoke. MiviViaApplication wraps it in a Lazy and reads
 * the receiver only through that.
 */
public final class PowerReceiverFactory extends Lambda implements Function0 {
    public static final PowerReceiverFactory INSTANCE;
    public PowerReceiverFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new PowerReceiver();
    }

    static {
        INSTANCE = new PowerReceiverFactory();
    }
}

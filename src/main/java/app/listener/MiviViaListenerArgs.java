/*
 * Immutable pair of the shared preferences and the power receiver that a MiviViaListener needs,
 * with value equality over both fields.
 */
package app.listener;

import app.intent.SharedPrefs;
import io.society.miviVia.android.sdk.utils.PowerReceiver;
import kotlin.jvm.internal.Intrinsics;

public final class MiviViaListenerArgs {
    public final SharedPrefs prefUtils;
    public final PowerReceiver powerReceiver;

    public MiviViaListenerArgs(SharedPrefs sharedPrefs, PowerReceiver powerReceiver) {
        // Both are rejected when null, which lets equals and hashCode use them without null
        // handling.
        Intrinsics.checkNotNullParameter(sharedPrefs, "prefUtils");
        Intrinsics.checkNotNullParameter(powerReceiver, "powerReceiver");
        this.prefUtils = sharedPrefs;
        this.powerReceiver = powerReceiver;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equal only to another MiviViaListenerArgs whose two fields are equal under equals.
        if (!(obj instanceof MiviViaListenerArgs)) {
            return false;
        }
        MiviViaListenerArgs miviViaListenerArgs = (MiviViaListenerArgs) obj;
        if (!Intrinsics.areEqual((Object) this.prefUtils, (Object) miviViaListenerArgs.prefUtils)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.powerReceiver, (Object) miviViaListenerArgs.powerReceiver)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 31 times the prefUtils hash plus the powerReceiver hash; hashes 2 and 5 give 67.
        return (this.prefUtils.hashCode() * 31) + this.powerReceiver.hashCode();
    }

    @Override
    public String toString() {
        return String.format("MiviViaListenerArgs(prefUtils=%s, powerReceiver=%s)", new Object[]{this.prefUtils, this.powerReceiver});
    }
}

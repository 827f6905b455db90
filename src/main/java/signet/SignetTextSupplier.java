/*
 * Wraps a fixed message as a no-argument function that returns it on each call.
 */
package signet;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class SignetTextSupplier extends Lambda implements Function0 {
    public final String $message;

    public SignetTextSupplier(String str) {
        super(0);
        this.$message = str;
    }

    @Override
    public Object invoke() {
        return this.$message;
    }
}

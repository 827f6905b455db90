/*
 * A stateless function of no arguments that always returns 300L; its shared INSTANCE is the delay
 * supplier ConnectionViewHolder installs.
 */
package connections.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConstantDelaySupplier extends Lambda implements Function0 {

    public static final ConstantDelaySupplier INSTANCE = new ConstantDelaySupplier();

    public ConstantDelaySupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        return 300L;
    }
}

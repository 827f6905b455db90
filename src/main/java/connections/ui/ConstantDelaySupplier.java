package connections.ui;

import kotlin.jvm.internal.j_2;

/**
 * Supplier that returns the same 300L on every call.
 */
public final class ConstantDelaySupplier extends j_2 implements nh.a_2 {

    public static final ConstantDelaySupplier INSTANCE = new ConstantDelaySupplier();

    public ConstantDelaySupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        return 300L;
    }
}

package signet;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * A zero-argument function that returns the fixed message passed to ContextUtils.showMessage.
 */
public final class SignetTextSupplier extends j_2 implements a_2 {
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

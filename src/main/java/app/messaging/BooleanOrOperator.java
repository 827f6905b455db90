/*
 * Combines two Booleans with a non-short-circuit logical OR; the shared INSTANCE holds no state.
 */
package app.messaging;

import java.util.function.BinaryOperator;

public final class BooleanOrOperator implements BinaryOperator {
    public static final BooleanOrOperator INSTANCE = new BooleanOrOperator();

    @Override
    public final Object apply(Object first, Object second) {
        // Both operands are unboxed, so a null argument throws NullPointerException.
        return (Boolean) first | (Boolean) second;
    }
}

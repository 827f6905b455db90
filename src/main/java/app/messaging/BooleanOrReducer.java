/*
 * Reduces two Booleans to their logical OR through one shared, stateless INSTANCE.
 */
package app.messaging;

import java.util.function.BinaryOperator;

public final class BooleanOrReducer implements BinaryOperator {
    public static final BooleanOrReducer INSTANCE = new BooleanOrReducer();

    @Override
    public final Object apply(Object first, Object second) {
        return (Boolean) first | (Boolean) second;
    }
}

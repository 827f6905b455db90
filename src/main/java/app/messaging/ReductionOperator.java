/*
 * Two shared reducers chosen by mode: OR combines Booleans with logical or, and SUM adds Longs.
 * Any mode other than 0 sums.
 */
package app.messaging;

import java.util.function.BinaryOperator;

public final class ReductionOperator
implements BinaryOperator {
    public static final ReductionOperator OR = new ReductionOperator(0);
    public static final ReductionOperator SUM = new ReductionOperator(1);
    public final int mode;

    public ReductionOperator(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                return (Boolean) first | (Boolean) second;
            }
            default: {
                // Long.sum is plain addition, so an overflowing total wraps around instead of
                // throwing.
                return Long.sum((Long) first, (Long) second);
            }
        }
    }
}

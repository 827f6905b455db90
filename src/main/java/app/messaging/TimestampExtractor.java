/*
 * Returns a ThreadNode's sequenceStart as a long through the shared INSTANCE; an argument of any
 * other type fails the cast.
 */
package app.messaging;

import java.util.function.ToLongFunction;

public final class TimestampExtractor implements ToLongFunction {
    public static final TimestampExtractor INSTANCE = new TimestampExtractor();

    @Override
    public long applyAsLong(Object value) {
        ThreadNode node = (ThreadNode) value;
        return node.sequenceStart;
    }
}

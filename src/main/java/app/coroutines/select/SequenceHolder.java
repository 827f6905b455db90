/*
 * Holds one volatile long counter that starts at 1, with a public static AtomicLongFieldUpdater
 * bound to that field.
 */
package app.coroutines.select;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

public final class SequenceHolder {
    public static final AtomicLongFieldUpdater NUMBER_UPDATER = AtomicLongFieldUpdater.newUpdater(SequenceHolder.class, "number");
    private volatile long number = 1L; // Volatile	updated	using	NUMBER_UPDATER
}

package app.compare;

import app.sync.TimedOwnership;
import java.util.Comparator;

public final class Comparators {
    /** Oldest first; equal times keep the order of their keys' text. */
    public static final Comparator<TimedOwnership> BY_TIME =
            Comparator.<TimedOwnership>comparingLong(entry -> entry.timestamp).thenComparing(entry -> entry.messageId.toString());

    private Comparators() {
    }
}

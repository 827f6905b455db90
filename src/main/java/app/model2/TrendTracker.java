/*
 * Tracks one item's current trend direction and the time of the last accepted change. update turns
 * each direction change into a popularity delta. toJson writes the direction under "a" and a
 * positive lastSeen under "b"; fromJson passes each key of such an object to PayloadDispatcher to
 * fill a new tracker.
 */
package app.model2;

import app.text.JsonObject;
import app.wire.PayloadDispatcher;

public final class TrendTracker {
    public Trend direction = Trend.none;
    public long lastSeen = 0;

    /**
     * update synchronizes on it; each tracker, including a copy, gets its own lock.
     */
    public final Object lock = new Object();

    public JsonObject toJson() {
        JsonObject target = new JsonObject();
        target.put("a", direction.name());
        // A zero lastSeen is left out, matching the default of a new tracker.
        if (lastSeen > 0) {
            target.put("b", lastSeen);
        }
        return target;
    }

    public TrendTracker() {
    }

    public TrendTracker(TrendTracker other) {
        this.direction = other.direction;
        this.lastSeen = other.lastSeen;
    }

    public static TrendTracker fromJson(JsonObject jsonObject) {
        final TrendTracker m = new TrendTracker();
        jsonObject.keySet().forEach(new PayloadDispatcher(m, jsonObject));
        return m;
    }

    /**
     * Accepts a new direction unless it is {@code none} or older than the last one seen,
     * and then records {@code lastSeen}.
     *
     * @return the net change in popularity (positive or negative), or null if the direction was ignored
     */
    public Long update(Trend direction, long lastSeen) {
        synchronized (lock) {
            if (Trend.none.equals(direction)) {
                return null;
            }

            // An equal timestamp passes, so with lastSeen 5 a call with 5 is still applied.
            if (lastSeen < this.lastSeen) {
                return null;
            }
            this.lastSeen = lastSeen;

            // Worked deltas: none to up gives +1, up to down gives -2 (the earlier +1 is withdrawn
            // and -1 added), and up to up gives 0.
            long popularity = 0;
            switch (this.direction) {
            case none:
                switch (direction) {
                case up:
                    popularity = 1;
                    break;
                case down:
                    popularity = -1;
                    break;
                default:
                }
                break;
            case up:
                if (direction == Trend.down) {
                    popularity = -2;
                }
                break;
            case down:
                if (direction == Trend.up) {
                    popularity = 2;
                }
                break;
            }

            // The direction is replaced even when the delta is 0.
            this.direction = direction;
            return popularity;
        }
    }

    @Override
    public String toString() {
        return toJson().toString(0);
    }
}

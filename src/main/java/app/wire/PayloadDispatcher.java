package app.wire;

import app.endpoint.PeerStats;
import app.text.JsonObject;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * A JSON field loader: forEach over a stored object's keys hands each key here, and the value
 * under that key (in source) is set on the target. The pair's types choose the loader: a
 * PeerStats from its JsonObject (as PeerStats.toDocument writes it). A pair that has no loader
 * throws, so that a missing one is seen rather than leaving the target half read.
 */
public final class PayloadDispatcher implements Consumer, BiConsumer {
    public final Object target;
    public final Object source;

    public PayloadDispatcher(Object target, Object source) {
        this.target = target;
        this.source = source;
    }

    private int kind() {
        if (target instanceof PeerStats && source instanceof JsonObject) {
            return 0;
        }
        throw new IllegalStateException("No loader for " + (target == null ? null : target.getClass().getName())
                + " from " + (source == null ? null : source.getClass().getName()));
    }

    @Override
    public void accept(Object item) {
        switch (kind()) {
            case 0: {
                PeerStats stats = (PeerStats) target;
                JsonObject json = (JsonObject) source;
                String key = (String) item;
                switch (key) {
                    case "a":
                        stats.firstSeen = json.getLong(key);
                        break;
                    case "b":
                        stats.createdAt = json.getLong(key);
                        break;
                    case "c":
                        stats.lastUpdated = json.getLong(key);
                        break;
                    case "d":
                        stats.retries = json.getLong(key);
                        break;
                    case "e":
                        stats.timeouts = json.getLong(key);
                        break;
                    case "f":
                        stats.receivedBytes = json.getLong(key);
                        break;
                    case "g":
                        stats.reachable = json.getBoolean(key);
                        break;
                    default:
                        break;
                }
                return;
            }
            default:
                break;
        }
    }

    /** Map entries: the key is loaded as accept(key) would. */
    @Override
    public void accept(Object key, Object value) {
        accept(key);
    }
}

package app.wire;

import app.endpoint.PeerStats;
import app.text.JsonObject;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * A JSON field loader: forEach over a stored object's keys hands each key here, and the value
 * under that key is set on the target. The constructor chooses the target type (kind); a
 * dispatcher must only be fed keys of the object it was made with.
 */
public final class PayloadDispatcher implements Consumer, BiConsumer {
    public final int kind;
    public final Object target;
    public final Object source;

    /** Loads a peer's traffic statistics, stored as PeerStats.toDocument writes them. */
    public PayloadDispatcher(PeerStats stats, JsonObject json) {
        this.kind = 0;
        this.target = stats;
        this.source = json;
    }

    @Override
    public void accept(Object item) {
        switch (kind) {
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
                throw new IllegalStateException("PayloadDispatcher kind " + kind);
        }
    }

    /** Map entries: the key is loaded as accept(key) would. */
    @Override
    public void accept(Object key, Object value) {
        accept(key);
    }
}

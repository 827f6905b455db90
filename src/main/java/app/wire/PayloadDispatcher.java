package app.wire;

import app.endpoint.PeerStats;
import app.message2.ChunkRef;
import app.messaging.MembershipRecord;
import app.messaging.MembershipRole;
import app.model2.Trend;
import app.model2.TrendTracker;
import app.text.JsonObject;
import app.transfer.MessageKey;

import java.util.concurrent.ConcurrentMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * A JSON field loader: forEach over a stored object's keys hands each key here, and the value
 * under that key (in source) is set on the target, under the keys that the target's own toJson
 * or toDocument writes. The pair's types choose the loader. A pair that has no loader throws, so
 * that a missing one is seen rather than leaving the target half read.
 */
public final class PayloadDispatcher implements Consumer, BiConsumer {
    public final Object target;
    public final Object source;

    public PayloadDispatcher(Object target, Object source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void accept(Object item) {
        if (target instanceof JsonObject && source instanceof FieldLoader) {
            // Conversation.fromBundle names the data first and the record second.
            ((FieldLoader) source).loadField((JsonObject) target, (String) item);
            return;
        }
        if (source instanceof JsonObject) {
            JsonObject json = (JsonObject) source;
            String key = (String) item;
            if (target instanceof FieldLoader) {
                ((FieldLoader) target).loadField(json, key);
                return;
            }
            if (target instanceof PeerStats) {
                loadPeerStats((PeerStats) target, json, key);
                return;
            }
            if (target instanceof TrendTracker) {
                loadTrendTracker((TrendTracker) target, json, key);
                return;
            }
            if (target instanceof ChunkRef) {
                loadChunkRef((ChunkRef) target, json, key);
                return;
            }
            if (target instanceof MembershipRecord) {
                loadMembershipRecord((MembershipRecord) target, json, key);
                return;
            }
            if (target instanceof ConcurrentMap) {
                // A node's attributes of one device type: decimal index to text.
                ((ConcurrentMap<Integer, String>) target).put(Integer.valueOf(key), json.getString(key));
                return;
            }
        }
        throw new IllegalStateException("No loader for " + (target == null ? null : target.getClass().getName())
                + " from " + (source == null ? null : source.getClass().getName()));
    }

    /** Map entries: the key is loaded as accept(key) would. */
    @Override
    public void accept(Object key, Object value) {
        accept(key);
    }

    /** As PeerStats.toDocument writes it. */
    private static void loadPeerStats(PeerStats stats, JsonObject json, String key) {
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
    }

    /** As TrendTracker.toJson writes it: a the direction's name, b the time it was last seen. */
    private static void loadTrendTracker(TrendTracker tracker, JsonObject json, String key) {
        switch (key) {
            case "a":
                tracker.direction = Trend.valueOf(json.getString(key));
                break;
            case "b":
                tracker.lastSeen = json.getLong(key);
                break;
            default:
                break;
        }
    }

    /** As ChunkRef.toDocument writes it: a the chunk's key, b the offset within the chunk. */
    private static void loadChunkRef(ChunkRef ref, JsonObject json, String key) {
        switch (key) {
            case "a":
                ref.chunk = MessageKey.fromDataMap(json.getObject(key));
                break;
            case "b":
                ref.offset = json.getLong(key);
                break;
            default:
                break;
        }
    }

    /** As a conversation's member entries are written: a the role's name, b since, c updated. */
    private static void loadMembershipRecord(MembershipRecord record, JsonObject json, String key) {
        switch (key) {
            case "a":
                record.role = MembershipRole.valueOf(json.getString(key));
                break;
            case "b":
                record.createdAt = json.getLong(key);
                break;
            case "c":
                record.updatedAt = json.getLong(key);
                break;
            default:
                break;
        }
    }
}

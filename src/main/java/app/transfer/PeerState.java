package app.transfer;

import app.endpoint.FederationID;
import app.message2.AttributeCollector;
import app.messaging.ConversationId;
import app.messaging.MapUtils;
import metrics.Metrics;
import app.model2.Trend;
import app.model2.TrendTracker;
import app.text.JsonArray;
import app.text.JsonObject;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Per-peer state that round-trips through toData and StateLoader.
 */
public final class PeerState {
    /**
     * The latest timestamp passed to {@link #expireBefore(long)}
     */
    public long lastTime = Long.MIN_VALUE;
    /**
     * The last time seen for each federation
     */
    public ConcurrentMap<FederationID, Long> lastSeen = new ConcurrentHashMap<>();
    public Metrics settings = new Metrics();
    public MessageKey owner;
    public TrendTracker address = new TrendTracker();
    public CopyOnWriteArrayList<ConversationId> conversations = new CopyOnWriteArrayList<>();

    /**
     * Removes f only if timestamp is strictly later than its recorded time; an absent or newer
     * entry returns false.
     */
    public boolean removeIfOlder(FederationID f, long timestamp) {
        final Long mark = lastSeen.get(f);
        final boolean has = mark != null;
        if (has) {
            if (timestamp > mark) {
                return lastSeen.remove(f, mark);
            }
        }
        return false;
    }

    /**
     * Remove entries last seen before the given timestamp
     *
     * @param timestamp the time of the remove event
     * @return true if an entry was removed, otherwise false
     */
    public boolean expireBefore(long timestamp) {
        // Only increasing timestamps trigger a scan; an equal or earlier one returns false at
        // once. lastTime advances even when nothing is removed.
        if (timestamp > lastTime) {
            lastTime = timestamp;
            AtomicBoolean removed = new AtomicBoolean();
            // The handler removes every entry with a time below timestamp and sets removed.
            lastSeen.forEach(new ExpiryHandler(this, timestamp, removed));
            return removed.get();
        }
        return false;
    }

    /**
     * Convert the state to a JSON based data structure
     *
     * @return a JSON object
     */
    public JsonObject toData() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("a", settings.toData());
        // "b" is left out when empty; loading then leaves lastSeen empty.
        if (!lastSeen.isEmpty()) {
            JsonObject j1 = new JsonObject();
            MapUtils.applyToMap(j1, 16, lastSeen);
            jsonObject.put("b", j1);
        }
        // "c" is written only when the tracker has a direction other than none.
        if (!Trend.none.equals(address.direction)) {
            jsonObject.put("c", address.toJson());
        }
        // "d" is always written, even as an empty array.
        JsonArray list = new JsonArray();
        conversations.forEach(new AttributeCollector(list, 17));
        jsonObject.put("d", list);

        return jsonObject;
    }
}

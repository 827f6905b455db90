/*
 * A mutable event record with a numeric type, a creation timestamp and optional fields, serialised
 * into a JsonObject under single-letter keys. The factory methods set the type (9, 4 or 14) and
 * the fields that type carries; callers fill other public fields directly. toMap always writes
 * type and timestamp and adds every other field only when it is set. toString renders that map.
 */
package app.telemetry;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.message2.AttributeCollector;
import app.messaging.ConversationId;
import app.sync.DecisionReason;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.OSAdapter;

import java.util.List;

public final class TelemetryEvent {
    public long durationMillis;
    public ConversationId startValue;
    public ConversationId endValue;
    public String label;
    public EndpointID payload;
    public DecisionReason kind;
    public ConversationId extra;
    public List<FederationID> items;
    public FederationID error;
    public int type;

    public long timestamp;

    /**
     * This constructor leaves type and timestamp at zero, unlike the int constructor.
     */
    public TelemetryEvent() {
    }

    public static TelemetryEvent newWithPayload(final EndpointID payload, final DecisionReason kind) {
        TelemetryEvent event = new TelemetryEvent(9);
        event.payload = payload;
        event.kind = kind;
        return event;
    }

    public static TelemetryEvent newTypeFour(final DecisionReason kind) {
        TelemetryEvent event = new TelemetryEvent(4);
        event.kind = kind;
        return event;
    }

    public static TelemetryEvent newTypeFourteen(final DecisionReason kind) {
        TelemetryEvent event = new TelemetryEvent(14);
        event.kind = kind;
        return event;
    }

    public TelemetryEvent(final int type) {
        this.type = type;
        // The timestamp is taken at construction, not when toMap runs.
        this.timestamp = OSAdapter.getTimestamp();
    }

    public JsonObject toMap() {
        final JsonObject map = new JsonObject();

        map.put("a", this.type);
        map.put("g", this.timestamp);

        if (this.startValue != null) map.put("b", this.startValue.toData());

        if (this.endValue != null) map.put("c", this.endValue.toData());

        if (this.label != null) map.put("d", this.label);

        // A zero or negative duration is left out rather than written.
        if (this.durationMillis > 0L) map.put("e", this.durationMillis);

        if (this.payload != null) map.put("f", this.payload.toString());

        if (this.extra != null) map.put("i", this.extra.toData());

        // The enum's name() is written, so renaming a constant changes the serialised value.
        if (this.kind != null) map.put("h", this.kind.name());

        if (this.items != null) {
            final JsonArray list = new JsonArray();
            // Each item is handed to an AttributeCollector holding the array; an empty items list
            // still puts an empty array under "j".
            this.items.forEach(new AttributeCollector(list, 29));
            map.put("j", list);
        }

        if (this.error != null) map.put("k", this.error.toString());

        return map;
    }

    @Override
    public String toString() {
        JsonObject map = toMap();
        return map.toIndentedString(0);
    }
}

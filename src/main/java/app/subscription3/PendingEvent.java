/*
 * Describes a pending event for one order with a count, note, enabled flag and nested Batch,
 * printable as compact JSON; equality and hashing depend on orderId alone.
 */
package app.subscription3;

import java.util.Objects;

import app.text.JsonObject;
import app.wire.OSAdapter;

public class PendingEvent {

    public long count = 0;
    public String orderId;
    public long timestamp = OSAdapter.getTimestamp();
    public boolean enabled = true;
    public String note = "";
    public Batch details = new Batch();

    public PendingEvent() {
    }

    @Override
    public String toString() {
        JsonObject node = new JsonObject();
        node.put("c", count);
        node.put("a", orderId);
        node.put("f", timestamp);
        node.put("g", enabled);
        node.put("h", note);
        node.put("i", details.toJsonObject());
        return node.toString(0);
    }

    @Override
    public boolean equals(final Object obj) {
        // Two events for the same order are equal whatever their counts or notes, and the
        // exact-class check keeps subclass instances unequal.
        if (this == obj) return true;
        if (obj == null) return false;
        if (PendingEvent.class != obj.getClass()) return false;
        PendingEvent other = (PendingEvent) obj;
        return Objects.equals(orderId, other.orderId);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Follows equals: 47 * 5 + hash(orderId), which gives 235 for a null orderId.
        hash = 47 * hash
                + (Objects.hashCode(this.orderId));
        return hash;
    }

}

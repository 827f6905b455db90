/*
 * Pairs a ConversationId with a deleted flag and a timestamp, and serializes them as JSON under
 * "a", "c" and "b".
 */
package app.messaging;

import app.text.JsonObject;

public class ReferenceEntry implements Comparable {
    public ConversationId key;
    public boolean deleted;
    public long timestamp;

    public JsonObject toState() {
        JsonObject result = new JsonObject();
        result.put("a", key.toData());
        result.put("c", deleted ? Boolean.TRUE : Boolean.FALSE);
        result.put("b", timestamp);
        return result;
    }

    /**
     * Orders by timestamp only, while equals and hashCode use the key only, so entries with equal
     * timestamps compare as 0 yet can be unequal.
     */
    @Override
    public int compareTo(Object o) {
        ReferenceEntry e = (ReferenceEntry) o;
        return Long.compare(timestamp, e.timestamp);
    }

    public ReferenceEntry(){}

    public ReferenceEntry(ConversationId key, boolean rm, long tstamp) {
        this.key = key;
        deleted = rm;
        timestamp = tstamp;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = this == o;
        // Requires the exact class, so a subclass instance is never equal to a ReferenceEntry.
        if (!result && null != o && ReferenceEntry.class == o.getClass()) {
            ReferenceEntry e = (ReferenceEntry) o;
            result = key.equals(e.key);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return toState().format(0);
    }
}

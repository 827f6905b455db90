package app.dispatch;

import app.text.JsonObject;

/**
 * The counters are public and mutable. The no-arg constructor leaves type null, so type must be
 * set before toJson or toString is called.
 */
public final class TrafficStats {
    public Notification2 type;
    public long packetsIn = 0;
    public long packetsOut = 0;
    public long bytesIn = 0;
    public long bytesOut = 0;

    public TrafficStats() {

    }

    public TrafficStats(final Notification2 type, final long packetsIn, final long packetsOut, final long bytesIn, final long bytesOut) {
        this.type = type;
        this.packetsIn = packetsIn;
        this.packetsOut = packetsOut;
        this.bytesIn = bytesIn;
        this.bytesOut = bytesOut;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        // The single-letter keys are e for type, a and b for packets in and out, and c and d for
        // bytes in and out.
        json.put("e", type.toString());
        json.put("a", packetsIn);
        json.put("b", packetsOut);
        json.put("c", bytesIn);
        json.put("d", bytesOut);
        return json;

    }

    @Override
    public String toString() {
        return toJson().toString(0);
    }
}

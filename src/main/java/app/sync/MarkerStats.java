/*
 * Holds a pair of first and last marker values for one conversation. ConversationProcessor fills
 * it from the joinedAt and leftAt metadata.
 */
package app.sync;

public final class MarkerStats {
    public long firstId;
    public long lastId;

    public MarkerStats() {
        super();
    }

    public MarkerStats(long first, long last) {
        super();
        firstId = first;
        lastId = last;
    }
}

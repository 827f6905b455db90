package app.endpoint;

/**
 * Holds the most active node of a federation and the time of its last activity.
 */
public class ActivityRecord {
    public NodeSettings settings;
    public long timestamp;

    public ActivityRecord() {
    }

    /**
     * settings is null when no member showed any activity.
     */
    public ActivityRecord(NodeSettings node, long time) {
        settings = node;
        timestamp = time;
    }
}

package app.dispatch;

/**
 * Event handed to the navigator event thread.
 */
public final class PolicyEvent {

    public ConnectivityMode policy;
    public long fromTime;
    public long toTime;
    public int type;

    /**
     * Type 3 marks a rate change. The policy field stays null.
     */
    public static PolicyEvent create(long from, long to) {
        PolicyEvent event  = new PolicyEvent();
        // Rate change event
        event.type = 3;
        event.fromTime = from;
        event.toTime = to;
        return event;
    }
}

package app.subscription3;

/**
 * Stand-in for the app store's purchase check: the MCP would ask the store's servers about a
 * purchase's order, which can't be had here. It answers every purchase unpaid: its order is not
 * subscribed.
 */
public final class StoreCheck {

    /** The state the store gives the purchase's order. */
    public static RecordSet stateOf(Subscription purchase) {
        return RecordSet.unSubscribed;
    }
}

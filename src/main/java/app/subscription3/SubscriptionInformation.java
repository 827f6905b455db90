package app.subscription3;

/**
 * A subscription as an endpoint hands it to the MCP for assistance; failed is set when it could
 * not be delivered, and the sender gets it back so marked.
 */
public final class SubscriptionInformation {
    public Subscription subscription;
    public boolean failed;

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}

package billing;

import app.subscription3.SubscriptionManager;

/** The account's own subscription state: the subscription manager tells its listeners of changes. */
public final class DefaultSubscriptionProvider extends SubscriptionProvider {
    public DefaultSubscriptionProvider() {
        super(SubscriptionManager.getInstance().listeners);
    }
}

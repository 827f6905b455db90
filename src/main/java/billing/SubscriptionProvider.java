package billing;

import java.util.List;

import app.subscription3.SubscriptionListener;

/**
 * Where the subscription state comes from: screens register their listener with it while they
 * are shown and unregister it when they stop.
 */
public abstract class SubscriptionProvider {
    public final Registry listeners;

    protected SubscriptionProvider(List<SubscriptionListener> registered) {
        this.listeners = new Registry(registered);
    }

    /** Adds listeners to, and removes them from, the provider's list; each is held once. */
    public static final class Registry {
        private final List<SubscriptionListener> registered;

        Registry(List<SubscriptionListener> registered) {
            this.registered = registered;
        }

        public void register(SubscriptionListener listener) {
            if (!registered.contains(listener)) {
                registered.add(listener);
            }
        }

        public void unregister(SubscriptionListener listener) {
            registered.remove(listener);
        }
    }
}

package core;

import app.subscription3.SubscriptionManager;
import app.wire.OSAdapter;

/**
 * The engine as the presenters' repository: api is the engine (OSAdapter) the affiliate screens
 * claim codes and register through, isActivated whether this account's subscription is active.
 */
public final class CoreRepository {
    public final OSAdapter api;

    public CoreRepository(OSAdapter api) {
        this.api = api;
    }

    /** Whether this account's subscription is active (the affiliate screen then opens the app on its conversations). */
    public boolean isActivated() {
        return SubscriptionManager.getInstance().hasActiveSubscription();
    }
}

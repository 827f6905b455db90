/*
 * Applied to each endpoint and its record, it purges subscribers last updated before the now
 * cutoff. It also expires token-holding subscribers with no current endpoint whose last update
 * falls before the expiryWindow cutoff.
 */
package app.subscription3;

import java.util.function.BiConsumer;
import java.util.logging.Level;

import app.endpoint.EndpointID;

public final class ExpiryHandler implements BiConsumer<EndpointID, Endpoint> {

    public final long now, expiryWindow;
    public final SubscriptionManager service;

    public ExpiryHandler(final SubscriptionManager service, final long now, long expiryWindow) {
        this.service = service;
        this.now = now;
        this.expiryWindow = expiryWindow;
    }

    @Override
    public void accept(final EndpointID endpoint, final Endpoint info) {
        // With now 1000 and expiryWindow 5000: lastUpdate 800 purges; 3000 with tokenSet and no
        // endpoint expires; 6000 does nothing.
        if (now > info.lastUpdate) {
            service.purgeSubscriber(endpoint);
        } else if (info.tokenSet && !info.hasEndpoint() && expiryWindow > info.lastUpdate) {
            service.pendingCount.incrementAndGet();
            // Cleared before saving, so the stored record no longer carries the token flag.
            info.tokenSet = false;
            service.saveSubscriber(endpoint);
            Subscription subscription = new Subscription(info.token, RecordSet.unbind);
            service.updateOrderBinding(endpoint, subscription);
            SubscriptionManager.logger.log(Level.FINE, "Subscription for {0} expired", endpoint);
            // The same Subscription goes to updateOrderBinding as unbind and is moved to
            // unSubscribed before it is sent to the endpoint.
            subscription.transitionTo(RecordSet.unSubscribed);
            service.messageSender.send(endpoint, subscription);
        }
    }
}

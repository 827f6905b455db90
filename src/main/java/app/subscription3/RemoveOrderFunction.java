/*
 * Remapping function for an order's endpoint list. It removes the endpoint, and once the list
 * empties it marks the given Subscription unSubscribed and calls notifyBindOrder with no endpoint.
 * It then returns null so the order's entry goes away.
 */
package app.subscription3;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.logging.Level;

import app.endpoint.EndpointID;

/**
 * Removes an endpoint from an order; once no endpoint is left the order is unsubscribed and dropped.
 */
public final class RemoveOrderFunction implements BiFunction {

    public final SubscriptionManager service;
    public final EndpointID endpoint;
    public final String orderId;
    public final Subscription subscription;

    public RemoveOrderFunction(final SubscriptionManager service, 
            final EndpointID endpoint, final String orderId, final Subscription subscription) {
        this.service = service;
        this.endpoint = endpoint;
        this.orderId = orderId;
        this.subscription = subscription;
    }

    @Override
    public Object apply(Object k, Object v) {
        CopyOnWriteArrayList set = (CopyOnWriteArrayList) v;
        set.remove(endpoint);
        if (set.isEmpty()) {
            // The log uses the stored orderId; the map key k is never read.
            SubscriptionManager.logger.log(Level.FINER, "Removed order {0} from system, no more associated endpoints", orderId);
            // The transitionTo result is not checked, so notifyBindOrder runs even if the state
            // change is rejected.
            subscription.transitionTo(RecordSet.unSubscribed);
            set = null;
            service.notifyBindOrder(null, subscription);
        }
        return set;
    }

}

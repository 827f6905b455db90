/*
 * Remapping function that removes one endpoint from an order's endpoint list and reports an
 * unbind, built from the endpoint's token, to the manager. It returns null when the list empties
 * so the entry is dropped.
 */
package app.subscription3;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import app.endpoint.EndpointID;

public final class UnbindFunction implements BiFunction {

    public final SubscriptionManager service;
    public final EndpointID endpoint;
    public final Endpoint endpointInfo;

    public UnbindFunction(final SubscriptionManager service, final EndpointID endpoint, final Endpoint endpointInfo) {
        this.service = service;
        this.endpoint = endpoint;
        this.endpointInfo = endpointInfo;
    }

    @Override
    public Object apply(Object k, Object v) {
        CopyOnWriteArrayList set = (CopyOnWriteArrayList) v;
        set.remove(endpoint);
        // The notification is sent on every call, even when the endpoint was not in the list or
        // other endpoints remain.
        service.notifyBindOrder(endpoint, new Subscription(endpointInfo.token, RecordSet.unbind));
        return set.isEmpty() ? null : set;
    }

}

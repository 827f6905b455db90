/*
 * Callback interface for subscription events: an incoming envelope, an endpoint subscribing or
 * unsubscribing, a token update tied to a federation, and a state change.
 */
package app.subscription3;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;

public interface SubscriptionListener {

    void onEnvelope(Envelope envelope);

    void onSubscribed(final EndpointID endpoint, final Subscription subscription);

    void onUnsubscribed(final EndpointID endpoint, final Subscription subscription);

    void onTokenUpdated(EndpointID endpoint, String token, FederationID federationId);

    void onStateChanged(final RecordSet state);
}

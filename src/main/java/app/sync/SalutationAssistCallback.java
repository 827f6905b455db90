package app.sync;

import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.salutation.Navigator;
import java.util.logging.Level;

/**
 * Hears the replicator's answer to a salutation assist request for an endpoint: when it is refused
 * or not answered, the invitation history of the endpoint's federation is dropped, as when the
 * request could not be sent.
 */
public final class SalutationAssistCallback implements PayloadCallback {
    public final FederationLookupHandler handler;
    public final EndpointID endpointId;

    public SalutationAssistCallback(FederationLookupHandler handler, EndpointID endpointId) {
        this.handler = handler;
        this.endpointId = endpointId;
    }

    @Override
    public void onConnected(Message reply) {
        if (reply != null && reply.isSuccess()) {
            ConnectionAgent.LOG.log(Level.FINE, "Salutation assistance accepted for {0}", endpointId);
            return;
        }
        onSendFailed();
    }

    @Override
    public void onSendFailed() {
        ConnectionAgent.LOG.log(Level.FINE, "No salutation assistance for {0}, cancel invitation history", endpointId);
        FederationID federation = EndpointManager.getFederationId(endpointId);
        if (federation != null) {
            Navigator.INSTANCE.purgeCacheForEndpoint(federation);
        }
    }
}

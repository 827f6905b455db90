package app.messaging;

import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import java.util.function.Consumer;

/**
 * Over the other participants of a conversation that just got a message (off the core): each
 * endpoint of the participant's federation that this node isn't linked to now is connected to at
 * once, so the message goes to it directly rather than waiting for the next connection.
 */
public final class PeerNotifier implements Consumer<FederationID> {
  public static final PeerNotifier NOTIFY_PEER = new PeerNotifier();

  @Override
  public void accept(FederationID federation) {
    Transporter transporter = Transporter.Holder.INSTANCE;
    for (EndpointID id : EndpointManager.getEndpoints(federation)) {
      NodeSettings node = EndpointManager.getEndpoint(id);
      if (node != null && !transporter.isEndpointUp(id)) {
        transporter.recycleCounterParty(node);
      }
    }
  }
}

package app.messaging;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.wire.OSAdapter;

import java.util.function.Consumer;

/**
 * Deletes the endpoints of a federation that a synchronization found deleted at the counterparty
 * (the callers pass kind 2).
 */
public final class EndpointDeleter implements Consumer<Object> {
  public final FederationID federation;
  public final int kind;

  public EndpointDeleter(FederationID federation, int kind) {
    this.federation = federation;
    this.kind = kind;
  }

  @Override
  public void accept(Object endpoint) {
    EndpointManager.deleteEndpoint((EndpointID) endpoint, federation, OSAdapter.getTimestamp());
  }
}

package app.endpoint;

import app.sync.EndpointState;

import java.util.function.Predicate;

/**
 * Matches the endpoint states of one endpoint (ChangeProcessor looks up the locally listed state
 * of an endpoint that a peer reports).
 */
public final class EndpointIdPredicate implements Predicate<EndpointState> {
  public final EndpointID endpointId;

  public EndpointIdPredicate(EndpointID endpointId) {
    this.endpointId = endpointId;
  }

  @Override
  public boolean test(EndpointState state) {
    return endpointId.equals(state.endpoint);
  }
}

package app.sync;

import app.endpoint.FederationID;
import app.salutation.Navigator;

import java.util.function.BiConsumer;

/**
 * Ends the relationships that a synchronization found ended at the counterparty, each as of its
 * time: kind 0 revokes, kind 1 outcasts. The counterparty already knows, so nothing is sent.
 */
public final class FederationAction implements BiConsumer<Object, Object> {
  public final Navigator navigator;
  public final int kind;

  public FederationAction(Navigator navigator, int kind) {
    this.navigator = navigator;
    this.kind = kind;
  }

  @Override
  public void accept(Object federation, Object timestamp) {
    navigator.revokeRelationship((FederationID) federation, kind == 1, (Long) timestamp, false);
  }
}

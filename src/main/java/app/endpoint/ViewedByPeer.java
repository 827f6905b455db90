package app.endpoint;

import app.transfer.PeerState;

import java.util.function.Predicate;

/**
 * Over the viewers that a message is meant for: matches a viewer federation that has not seen
 * the message yet (the message's state keeps when each viewer saw it). The life cycle check
 * removes a view-once message when no viewer matches.
 */
public final class ViewedByPeer implements Predicate<Object> {
  public final PeerState state;

  public ViewedByPeer(PeerState state) {
    this.state = state;
  }

  @Override
  public boolean test(Object viewer) {
    return !state.lastSeen.containsKey((FederationID) viewer);
  }
}

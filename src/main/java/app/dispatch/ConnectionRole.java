package app.dispatch;

/**
 * The side a session plays on its link. TunnelLabels maps the ordinals to labels, so the order is
 * load-bearing.
 */
public enum ConnectionRole {
  server,
  client,
  clientTunnel,
  serverTunnel,
  none;

  /** A direct session with the endpoint itself (client or server), not a tunnel through another node. */
  public boolean isEndpoint() {
    return this == client || this == server;
  }

  /**
   * Whether a link of the other role may take this one's place as the better way to reach an endpoint:
   * a direct session beats a tunnel, and a tunnel beats no link.
   */
  public boolean isCompatibleWith(ConnectionRole other) {
    return other != null && reach(other) >= reach(this);
  }

  private static int reach(ConnectionRole role) {
    return role.isEndpoint() ? 2 : role == none ? 0 : 1;
  }
}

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
  none
}

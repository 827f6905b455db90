package app.dispatch;

/**
 * How far the session with a peer has come, from no session to a connected peer.
 */
public enum NodeOperationalState {
  disconnected,
  connecting,
  sessionConnected,
  providedCredentials,
  authorized,
  connected;

  /**
   * Whether a session is up (from sessionConnected on).
   */
  public boolean isActive() {
    return compareTo(sessionConnected) >= 0;
  }
}

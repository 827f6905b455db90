package app.dispatch;

/**
 * What the core asks an endpoint to do on behalf of another; Transporter handles them by ordinal,
 * so the order is load-bearing.
 */
public enum AssistType {
  connection,
  deleteEndpoint,
  zeroize,
  salutation,
  subscription,
  duplicateDetected,
  deleteFederation,
  revokeRelationship,
  flagged;

  /**
   * The assists that act on the endpoint that asked for them.
   */
  public static boolean requiresOrigin(AssistType type) {
    return type == deleteEndpoint || type == zeroize;
  }

  /**
   * The assists that go to the endpoint named as target rather than to the origin.
   */
  public static boolean targetsDestination(AssistType type) {
    return type == connection || type == salutation || type == duplicateDetected;
  }
}

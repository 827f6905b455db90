package app.endpoint;

/**
 * Where an endpoint stands in its federation; stored by name.
 */
public enum MembershipState {
  normal,
  adding
}

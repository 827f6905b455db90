package app.endpoint;

/**
 * What the federation journal records about a federation; stored by name.
 */
public enum MemberStatus {
  outcasted
}

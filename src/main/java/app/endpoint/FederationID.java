package app.endpoint;

import java.util.UUID;

/**
 * Identifies a federation: one account, which groups the user's endpoints (devices). Printed as its
 * UUID text, which parse reads back; the text is also a directory name.
 */
public final class FederationID implements Comparable<FederationID> {
  public final UUID uuid;

  public FederationID() {
    this(UUID.randomUUID());
  }

  public FederationID(UUID uuid) {
    this.uuid = uuid;
  }

  /**
   * Text that is not a UUID throws IllegalArgumentException.
   */
  public static FederationID parse(String text) {
    return new FederationID(UUID.fromString(text));
  }

  public String asString() {
    return uuid.toString();
  }

  /**
   * Positive hash of the UUID text in base 42, as ConversationId.numericKey.
   */
  public long numericKey() {
    long code = 0L;
    for (byte b : uuid.toString().getBytes()) {
      code = code * 42L + (long) b;
    }
    return Math.abs(code);
  }

  @Override
  public int compareTo(FederationID other) {
    return uuid.compareTo(other.uuid);
  }

  @Override
  public boolean equals(Object other) {
    return this == other || (other instanceof FederationID && uuid.equals(((FederationID) other).uuid));
  }

  @Override
  public int hashCode() {
    return uuid.hashCode();
  }

  @Override
  public String toString() {
    return uuid.toString();
  }
}

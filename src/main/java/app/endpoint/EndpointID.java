package app.endpoint;

import java.util.UUID;

/**
 * Identifies one endpoint (a device or a server node). Printed as its UUID text, which parse reads
 * back; the text is also used as a file name.
 */
public final class EndpointID implements Comparable<EndpointID> {
  public final UUID uuid;

  public EndpointID() {
    this(UUID.randomUUID());
  }

  public EndpointID(UUID uuid) {
    this.uuid = uuid;
  }

  /**
   * Text that is not a UUID throws IllegalArgumentException.
   */
  public static EndpointID parse(String text) {
    return new EndpointID(UUID.fromString(text));
  }

  /**
   * Reads an id from a stored value (an EndpointID already, or its text); null stays null.
   */
  public static EndpointID from(Object value) {
    if (value == null || value instanceof EndpointID) {
      return (EndpointID) value;
    }
    return parse(value.toString());
  }

  public String asString() {
    return uuid.toString();
  }

  @Override
  public int compareTo(EndpointID other) {
    return uuid.compareTo(other.uuid);
  }

  @Override
  public boolean equals(Object other) {
    return this == other || (other instanceof EndpointID && uuid.equals(((EndpointID) other).uuid));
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

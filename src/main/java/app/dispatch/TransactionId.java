package app.dispatch;

import java.util.UUID;

/**
 * Identifies a request and the replies to it. Printed as its UUID text, which parse reads back.
 */
public final class TransactionId {
  public final UUID uuid;

  public TransactionId() {
    this(UUID.randomUUID());
  }

  public TransactionId(UUID uuid) {
    this.uuid = uuid;
  }

  public static TransactionId parse(String text) {
    return new TransactionId(UUID.fromString(text));
  }

  @Override
  public boolean equals(Object other) {
    return this == other || (other instanceof TransactionId && uuid.equals(((TransactionId) other).uuid));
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

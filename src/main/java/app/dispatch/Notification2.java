package app.dispatch;

import java.util.UUID;

/**
 * Identifies the assembler of one fragmented payload: every fragment of the payload carries it.
 */
public final class Notification2 {
  public final UUID uuid;

  public Notification2() {
    this(UUID.randomUUID());
  }

  public Notification2(UUID uuid) {
    this.uuid = uuid;
  }

  public static Notification2 parse(String text) {
    return new Notification2(UUID.fromString(text));
  }

  @Override
  public boolean equals(Object other) {
    return this == other || (other instanceof Notification2 && uuid.equals(((Notification2) other).uuid));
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

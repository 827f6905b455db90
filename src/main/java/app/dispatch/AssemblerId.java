package app.dispatch;

import java.util.UUID;

/**
 * Identifies the assembler of one fragmented payload: every fragment of the payload carries it.
 */
public final class AssemblerId {
  public final UUID uuid;

  public AssemblerId() {
    this(UUID.randomUUID());
  }

  public AssemblerId(UUID uuid) {
    this.uuid = uuid;
  }

  public static AssemblerId parse(String text) {
    return new AssemblerId(UUID.fromString(text));
  }

  @Override
  public boolean equals(Object other) {
    return this == other || (other instanceof AssemblerId && uuid.equals(((AssemblerId) other).uuid));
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

package app.dispatch;

import java.util.UUID;

/**
 * Tags the packets of one tunnel flow, which the replicators switch on. Printed as its UUID text,
 * which parse reads back.
 */
public final class FlowId {
  public final UUID uuid;

  public FlowId() {
    this(UUID.randomUUID());
  }

  public FlowId(UUID uuid) {
    this.uuid = uuid;
  }

  public static FlowId parse(String text) {
    return new FlowId(UUID.fromString(text));
  }

  @Override
  public boolean equals(Object other) {
    return this == other || (other instanceof FlowId && uuid.equals(((FlowId) other).uuid));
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

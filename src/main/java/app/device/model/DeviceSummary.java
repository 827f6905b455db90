/*
 * Pairs a device type with an optional characteristic and renders them as JSON under keys a and c.
 * Equality and hashing cover both fields.
 */
package app.device.model;

import app.text.JsonObject;

import java.util.Objects;

public final class DeviceSummary {
  public DeviceType type;
  public Characteristic characteristic;

  public JsonObject toJsonObject() {
    JsonObject result = new JsonObject();
    result.put("a", type.name());
    if (characteristic != null) {
      result.put("c", characteristic.toJsonObject());
    }

    return result;
  }

  @Override
  public String toString() {
    return toJsonObject().toString(4);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    DeviceSummary that = (DeviceSummary) o;
    // equals is called on this object's type, so type must be non-null here.
    return type.equals(that.type) &&
        Objects.equals(characteristic, that.characteristic);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, characteristic);
  }
}

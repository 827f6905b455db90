/*
 * Holds one device record: type, optional characteristic, channel, timestamp and a list of
 * endpoint IDs. It is rendered as JSON under keys a to e. Equality and hashing depend on type and
 * channel alone, so records that differ only in timestamp or values compare equal.
 */
package app.device.model;

import app.endpoint.EndpointID;
import app.text.JsonArray;
import app.text.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DeviceRecord {
  public final List<EndpointID> values = new ArrayList<>();
  public DeviceType type;
  public Characteristic characteristic;
  public int channel;
  public long timestamp;

  public JsonObject toJsonObject() {
    JsonObject result = new JsonObject();
    // type must be set, because name() is called unconditionally. Keys "b" and "d" are left out
    // when the characteristic is null or the list is empty.
    result.put("a", type.name());
    if (characteristic != null) {
      result.put("b", characteristic.toJsonObject());
    }
    result.put("c", channel);
    if (!values.isEmpty()) {
      JsonArray ja = new JsonArray();
      values.forEach(ja::add);
      result.put("d", ja);
    }
    result.put("e", timestamp);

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
    DeviceRecord that = (DeviceRecord) o;
    return channel == that.channel &&
        type == that.type;
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, channel);
  }
}

/*
 * Pairs an int code with an optional characteristic and renders them as JSON, with the code
 * formatted as text under key a.
 */
package app.device.model;

import app.util.Strings;
import app.text.JsonObject;

public final class ValueRef {
  public int code;
  public Characteristic characteristic;

  public JsonObject toJsonObject() {
    JsonObject result = new JsonObject();

    result.put("a", Strings.format(code));
    // Key b is omitted when characteristic is null.
    if (characteristic != null) {
      result.put("b", characteristic.toJsonObject());
    }

    return result;
  }

  @Override
  public String toString() {
    return toJsonObject().toString(0);
  }
}

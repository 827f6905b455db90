/*
 * Carries a characteristic with an index, a count and a stamp. Only toString renders it, building
 * the JSON on each call.
 */
package app.device.model;

import app.util.Strings;
import app.text.JsonObject;

public final class Update {
  public Characteristic characteristic;
  public int index;
  public int count;
  public long stamp;

  @Override
  public String toString() {
    JsonObject jsonObject = new JsonObject();
    // characteristic must be non-null. The index is written as text through Strings.format, and
    // count and stamp are written as numbers.
    jsonObject.put("a", characteristic.toJsonObject());
    jsonObject.put("b", Strings.format(index));
    jsonObject.put("c", count);
    jsonObject.put("d", stamp);

    return jsonObject.toString(0);
  }
}

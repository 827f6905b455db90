/*
 * Describes one characteristic of a device: its unit, numeric bounds, label, description, and
 * optional nested options, range and pair data. It has a compact JSON form keyed by single
 * letters. fromJsonObject and toJsonObject use the same letter for each field, b through i. Fields
 * still at their defaults are not written, and keys that are absent leave the defaults in place.
 */
package app.device.model;

import app.dispatch.FieldDispatcher;
import app.message2.Envelope;
import app.text.JsonObject;

import java.util.Objects;

public final class Characteristic {
  public String label = null;
  public String description = null;
  public Units unit = Units.text;
  /**
   * Double.MIN_VALUE is the smallest positive double, not a negative bound. Here it marks a bound
   * as unset, and toJsonObject skips any bound still equal to it.
   */
  public double minimum = Double.MIN_VALUE;
  public double maximum = Double.MIN_VALUE;
  public Envelope options = null;
  public Measurement range = null;
  public IndexedIntPairs pairs = null;

  public static Characteristic fromJsonObject(JsonObject jsonObject) {
    Characteristic result = new Characteristic();

    // Only keys that are present are visited, and a key with no case, such as "a", is ignored.
    // Units.valueOf throws IllegalArgumentException if "b" names no constant.
    for (String key: jsonObject.keys()) {
      switch (key) {
        case "b": result.unit = Units.valueOf(jsonObject.getString(key));
            break;
        case "c": result.minimum = jsonObject.getDouble(key);
            break;
        case "d": result.maximum = jsonObject.getDouble(key);
            break;
        case "e": result.label = jsonObject.getString(key);
            break;
        case "f": result.description = jsonObject.getString(key);
            break;
        case "g": result.options = Envelope.fromJsonObject(jsonObject.getJsonObject(key));
            break;
        // The nested object is filled by handing each key of the nested JSON to a FieldDispatcher
        // bound to the new instance and that JSON. It is stored on the result only after every key
        // has been dispatched.
        case "i": {
            JsonObject rangeObject = jsonObject.getJsonObject(key);
            Measurement range = new Measurement();
            rangeObject.keys().forEach(new FieldDispatcher(range, rangeObject));
            result.range = range;
            break;
        }
        case "h": {
            JsonObject pairsObject = jsonObject.getJsonObject(key);
            IndexedIntPairs pairs = new IndexedIntPairs();
            pairsObject.keys().forEach(new FieldDispatcher(pairs, pairsObject));
            result.pairs = pairs;
            break;
        }
      }
    }

    return result;
  }

  public JsonObject toJsonObject() {
    JsonObject result = new JsonObject();
    // Each field is written only when it differs from its default, so a freshly constructed
    // Characteristic serializes to an empty object.
    if (!Units.text.equals(unit)) {
      result.put("b", unit.name());
    }
    if (minimum != Double.MIN_VALUE) {
      result.put("c", minimum);
    }
    if (maximum != Double.MIN_VALUE) {
      result.put("d", maximum);
    }
    if (label != null) {
      result.put("e", label);
    }
    if (description != null) {
      result.put("f", description);
    }
    if (options != null) {
      result.put("g", options.toJsonObject());
    }
    if (range != null) {
      result.put("i", range.toJsonObject());
    }
    if (pairs != null) {
      result.put("h", pairs.toJsonObject());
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
    Characteristic that = (Characteristic) o;
    // The bounds are boxed here, so Objects.equals follows Double.equals: NaN matches NaN, and 0.0
    // differs from -0.0.
    return unit == that.unit &&
        Objects.equals(minimum, that.minimum) &&
        Objects.equals(maximum, that.maximum) &&
        Objects.equals(label, that.label) &&
        Objects.equals(options, that.options) &&
        Objects.equals(range, that.range) &&
        Objects.equals(pairs, that.pairs);
  }

  @Override
  public int hashCode() {
    return Objects.hash(unit, minimum, maximum, label, options, pairs, range);
  }

  /**
   * Constants are written with name() and read back with valueOf, so renaming one changes the JSON
   * it reads and writes.
   */
  public enum Units {
    fahrenheit,
    celsius,
    kelvin,
    kilometer,
    meter,
    millimeter,
    mile,
    yard,
    feet,
    inch,
    distanceObject,
    kilogram,
    gram,
    ton,
    pound,
    ounce,
    year,
    month,
    day,
    hour,
    second,
    time,
    percent,
    text,
    password,
    binary,
    momentary,
    rootChunkObject,
    db,
    soundObject,
    custom
  }
}

/*
 * Holds start, end and step values with a fixed block of ten samples, and renders them as JSON
 * keys a to d.
 */
package app.device.model;

import app.text.JsonArray;
import app.text.JsonObject;

import java.util.Arrays;
import java.util.Objects;

public final class Measurement {
  public double[] samples = new double[10];
  public double start;
  public double end;
  public double step;

  public JsonObject toJsonObject() {
    JsonObject result = new JsonObject();
    result.put("a", start);
    result.put("b", end);
    result.put("c", step);

    JsonArray js = new JsonArray();
    // Every slot of samples is written, whether or not it was filled. Each value is boxed and
    // passed to JsonObject.validate before it is added to array d.
    for (int index = 0; index < samples.length; index++) {
      Double sample = samples[index];
      JsonObject.validate(sample);
      js.items.add(sample);
    }
    result.put("d", js);

    return result;
  }

  @Override
  public String toString() {
    return toJsonObject().toString(0);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Measurement that = (Measurement) o;
    // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
    return Double.compare(that.start, start) == 0 &&
        Double.compare(that.end, end) == 0 &&
        Double.compare(that.step, step) == 0 &&
        Arrays.equals(samples, that.samples);
  }

  @Override
  public int hashCode() {
    int result = Objects.hash(start, end, step);
    result = 31 * result + Arrays.hashCode(samples);
    return result;
  }
}

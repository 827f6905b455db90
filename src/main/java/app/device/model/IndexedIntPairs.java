/*
 * Stores pairs of int bounds in two parallel arrays of eight slots each, with size counting the
 * slots in use, and renders them as JSON.
 */
package app.device.model;

import app.text.JsonArray;
import app.text.JsonObject;

import java.util.Arrays;
import java.util.Objects;

public final class IndexedIntPairs {
  public int[] minValues = new int[8];
  public int[] maxValues = new int[8];
  public int size;

  public JsonObject toJsonObject() {
    JsonObject result = new JsonObject();

    // Only the first size entries are written, as arrays "a" and "b" beside the count "c". A size
    // of zero or less gives an empty object, and size must not exceed 8. For example, size 2 with
    // minValues starting 1, 5 and maxValues starting 4, 9 gives c 2, a [1, 5], b [4, 9].
    if (size > 0) {
      result.put("c", size);
      JsonArray minArray = new JsonArray();
      JsonArray maxArray = new JsonArray();
      for (int index = 0; index < size; index++) {
        minArray.items.add(minValues[index]);
        maxArray.items.add(maxValues[index]);
      }
      result.put("a", minArray);
      result.put("b", maxArray);
    }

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
    IndexedIntPairs that = (IndexedIntPairs) o;
    // Whole arrays are compared, so entries past size also affect equality.
    return size == that.size &&
        Arrays.equals(minValues, that.minValues) &&
        Arrays.equals(maxValues, that.maxValues);
  }

  @Override
  public int hashCode() {
    int result = Objects.hash(size);
    result = 31 * result + Arrays.hashCode(minValues);
    result = 31 * result + Arrays.hashCode(maxValues);
    return result;
  }
}

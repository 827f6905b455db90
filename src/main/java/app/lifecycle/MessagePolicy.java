/*
 * Holds message life cycle options and converts them to and from a JsonObject with single-letter
 * keys. toBundle writes only values that differ from the field defaults. fromBundle starts from
 * those same defaults and overwrites only the keys it finds, so omitted values come back as their
 * defaults. equals and hashCode cover every field and compare the ids array by content.
 */
package app.lifecycle;

import app.text.JsonArray;
import app.text.JsonObject;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Life cycle policy options, serializable to a {@link JsonObject}.
 */
public final class MessagePolicy
{
   /**
    * 20 seconds, that is 20,000 ms.
    */
   public static final long DEFAULT_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(20);
   /**
    * Built with the field defaults: no ids, age 0, timeout 20,000 ms, both show flags on, every
    * other flag off.
    */
   public static final MessagePolicy DEFAULT = new MessagePolicy();

   public Long[] ids;
   public Long maxAgeMillis = 0L;
   public Long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
   public boolean showAll = true;
   public boolean showNew = true;
   public boolean requireAll;
   public boolean notifyOnExpiry;
   public boolean dismissed;
   public boolean archived;
   public boolean enabled;

   /**
    * Serialize this object to a data map. Values equal to their defaults are left out.
    *
    * @return the {@link JsonObject} representing this object.
    */
   public JsonObject toBundle()
   {
      JsonObject bundle = new JsonObject();
      if (enabled) {
         bundle.put("c", enabled);
      }
      // Only a positive age is written; 0 and negative ages are left out and read back as 0.
      if (0 < maxAgeMillis) {
         bundle.put("d", maxAgeMillis);
      }
      // The Long is unboxed and compared by value, so a timeout of 20,000 ms is left out even when
      // held in a different Long object.
      if (timeoutMillis != DEFAULT_TIMEOUT_MILLIS) {
         bundle.put("e", timeoutMillis);
      }
      // showAll and showNew default to true, so they are written only when false.
      if (!showAll) {
         bundle.put("f", showAll);
      }
      if (!showNew) {
         bundle.put("g", showNew);
      }
      if (requireAll) {
         bundle.put("h", requireAll);
      }
      if (dismissed) {
         bundle.put("i", dismissed);
      }
      if (archived) {
         bundle.put("j", archived);
      }
      // A null ids array writes no key and reads back as null, while an empty array writes an
      // empty list and reads back as an empty array, so the two stay distinct.
      if (null != ids) {
         JsonArray idArray = new JsonArray();
         for (var id : ids) {
            idArray.items.add(id);
         }
         bundle.put("a", idArray);
      }
      if (notifyOnExpiry) {
         bundle.put("b", notifyOnExpiry);
      }
      return bundle;
   }

   /**
    * Create from a data map
    *
    * @param bundle - {@link JsonObject} to read.
    * @return the {@link MessagePolicy}
    */
   public static MessagePolicy fromBundle(JsonObject bundle)
   {
      MessagePolicy mp = new MessagePolicy();
      // Unknown keys fall through the switch and are ignored; absent keys keep the default values.
      for (var key : bundle.keySet()) {
         switch (key) {
            case "a" -> {
               JsonArray idArray = bundle.getJsonArray(key);
               mp.ids = new Long[idArray.length()];
               for (int i = 0; i < idArray.length(); i++) {
                  mp.ids[i] = idArray.getLong(i);
               }
            }
            case "b" -> mp.notifyOnExpiry = bundle.getBoolean(key);
            case "c" -> mp.enabled = bundle.getBoolean(key);
            case "d" -> mp.maxAgeMillis = bundle.getLong(key);
            case "e" -> mp.timeoutMillis = bundle.getLong(key);
            case "f" -> mp.showAll = bundle.getBoolean(key);
            case "g" -> mp.showNew = bundle.getBoolean(key);
            case "h" -> mp.requireAll = bundle.getBoolean(key);
            case "i" -> mp.dismissed = bundle.getBoolean(key);
            case "j" -> mp.archived = bundle.getBoolean(key);
         }
      }
      return mp;
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o) {
         return true;
      }
      if (null == o || this.getClass() != o.getClass()) {
         return false;
      }
      MessagePolicy policy = (MessagePolicy)o;
      if (this.enabled != policy.enabled) {
         return false;
      }
      if (this.showAll != policy.showAll) {
         return false;
      }
      if (this.showNew != policy.showNew) {
         return false;
      }
      if (this.requireAll != policy.requireAll) {
         return false;
      }
      if (this.notifyOnExpiry != policy.notifyOnExpiry) {
         return false;
      }
      if (this.dismissed != policy.dismissed) {
         return false;
      }
      if (this.archived != policy.archived) {
         return false;
      }
      if (!Objects.equals(this.maxAgeMillis, policy.maxAgeMillis)) {
         return false;
      }
      if (!Objects.equals(this.timeoutMillis, policy.timeoutMillis)) {
         return false;
      }
      // Two null arrays are equal, exactly one null array is not, and otherwise the arrays must
      // match element by element.
      return (this.ids != null ? Arrays.equals(this.ids, policy.ids) : policy.ids == null);
   }

   @Override
   public int hashCode()
   {
      int result = (this.enabled ? 1 : 0);
      result = 31 * result + (null != this.maxAgeMillis ? this.maxAgeMillis.hashCode() : 0);
      result = 31 * result + (null != this.timeoutMillis ? this.timeoutMillis.hashCode() : 0);
      // Arrays.hashCode gives 0 for null, matching the null handling in equals.
      result = 31 * result + Arrays.hashCode(this.ids);
      result = 31 * result + (this.showAll ? 1 : 0);
      result = 31 * result + (this.showNew ? 1 : 0);
      result = 31 * result + (this.requireAll ? 1 : 0);
      result = 31 * result + (this.notifyOnExpiry ? 1 : 0);
      result = 31 * result + (this.dismissed ? 1 : 0);
      result = 31 * result + (this.archived ? 1 : 0);
      return result;
   }

   @Override
   public String toString()
   {
      // Uses the compact JSON text, so only non-default values appear.
      return toBundle().toString(0);
   }
}// end class

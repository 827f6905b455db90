/*
 * Holds retention rules for stored messages and converts them to and from a JsonObject. Unlike
 * MessagePolicy, toBundle writes every scalar field on each call and leaves out only a null ids
 * array. fromBundle starts from the field defaults and overwrites the keys it finds. The expiry
 * check in ExpiryCheckConsumer falls back to DEFAULT when a message offers no policy.
 */
package app.lifecycle;

import app.text.JsonArray;
import app.text.JsonObject;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Life cycle rules applied to stored messages, serializable to a {@link JsonObject}.
 */
public final class RetentionPolicy
{
   /**
    * Differs from a new instance only in maxAgeMillis, 60 days or 5,184,000,000 ms; a fresh or
    * deserialized policy without key c keeps a null age.
    */
   public static final RetentionPolicy DEFAULT;

   public Long sinceMillis = null;
   public boolean enabled = false;
   public Long maxAgeMillis;
   public boolean showAll = true;
   /**
    * showNew is off by default here, whereas MessagePolicy turns it on.
    */
   public boolean showNew = false;
   public Long[] ids;
   public boolean requireAll = false;
   public boolean notifyOnExpiry = true;

   static {
      var policy = new RetentionPolicy();
      policy.maxAgeMillis = TimeUnit.DAYS.toMillis(60);
      DEFAULT = policy;
   }

   /**
    * Serialize this {@link RetentionPolicy} to a {@link JsonObject}.
    *
    * @return the {@link JsonObject} representing this object.
    */
   public JsonObject toBundle()
   {
      JsonObject bundle = new JsonObject();
      // sinceMillis and maxAgeMillis are put even when null.
      bundle.put("a", sinceMillis);
      bundle.put("b", enabled);
      bundle.put("c", maxAgeMillis);
      bundle.put("d", showAll);
      bundle.put("e", showNew);
      bundle.put("i", notifyOnExpiry);
      // ids is the one field left out when null; it goes under key g, and no key f is written or
      // read.
      if (null != ids) {

         JsonArray idArray = new JsonArray();
         for (var id : ids) {
            idArray.items.add(id);
         }
         bundle.put("g", idArray);
      }
      bundle.put("h", requireAll);
      return bundle;
   }

   /**
    * Create from a {@link JsonObject}
    *
    * @param bundle - {@link JsonObject} to read.
    * @return the {@link RetentionPolicy} read.
    */
   public static RetentionPolicy fromBundle(JsonObject bundle)
   {
      RetentionPolicy policy = new RetentionPolicy();
      for (var key : bundle.keySet()) {
         switch (key) {
            case "a" -> policy.sinceMillis = bundle.getLong(key);
            case "b" -> policy.enabled = bundle.getBoolean(key);
            case "c" -> policy.maxAgeMillis = bundle.getLong(key);
            case "d" -> policy.showAll = bundle.getBoolean(key);
            case "e" -> policy.showNew = bundle.getBoolean(key);
            case "i" -> policy.notifyOnExpiry = bundle.getBoolean(key);
            case "g" -> {
               JsonArray idArray = bundle.getJsonArray(key);
               policy.ids = new Long[idArray.length()];
               for (int i = 0; i < idArray.length(); i++) {
                  policy.ids[i] = idArray.getLong(i);
               }
            }
            case "h" -> policy.requireAll = bundle.getBoolean(key);
         }
      }
      return policy;
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o) {
         return true;
      }
      if (null == o) {
         return false;
      }
      // Exact class match; since the class is final this acts like an instanceof test once null is
      // handled above.
      if (RetentionPolicy.class != o.getClass()) {
         return false;
      }
      RetentionPolicy that = (RetentionPolicy)o;
      if (this.enabled != that.enabled) {
         return false;
      }
      if (this.showAll != that.showAll) {
         return false;
      }
      if (this.showNew != that.showNew) {
         return false;
      }
      if (this.requireAll != that.requireAll) {
         return false;
      }
      if (this.notifyOnExpiry != that.notifyOnExpiry) {
         return false;
      }
      if (!Objects.equals(this.sinceMillis, that.sinceMillis)) {
         return false;
      }
      if (!Objects.equals(this.maxAgeMillis, that.maxAgeMillis)) {
         return false;
      }
      // Arrays.equals treats two null arrays as equal and compares others element by element.
      return Arrays.equals(this.ids, that.ids);
   }

   @Override
   public int hashCode()
   {
      int hash = 7;
      hash = 59 * hash + Objects.hashCode(this.sinceMillis);
      hash = 59 * hash + (this.enabled ? 1 : 0);
      hash = 59 * hash + Objects.hashCode(this.maxAgeMillis);
      hash = 59 * hash + (this.showAll ? 1 : 0);
      hash = 59 * hash + (this.showNew ? 1 : 0);
      // For a flat Long array deepHashCode gives the same value as Arrays.hashCode, and 0 for
      // null.
      hash = 59 * hash + Arrays.deepHashCode(this.ids);
      hash = 59 * hash + (this.requireAll ? 1 : 0);
      hash = 59 * hash + (this.notifyOnExpiry ? 1 : 0);
      return hash;
   }

   @Override
   public String toString()
   {
      // Pretty-printed JSON with an indent of 4, unlike the compact form MessagePolicy uses.
      return toBundle().toString(4);
   }
}// end class

/*
 * Holds five feature flags, with notices and sync on by default, and writes all five to a
 * JsonObject under keys a to e on every call, whatever their values.
 */
package app.settings;

import app.text.JsonObject;

/**
 * Feature flag settings.
 */
public final class FeatureSettings
{
   public boolean enableTracking;
   public boolean enableNotices = true;
   public boolean enableSync = true;
   public boolean enableLogs;
   public boolean enableAds;

   /**
    * @return the settings represented as a data bundle.
    */
   public JsonObject toBundle()
   {
      var settings = this;
      var bundle = new JsonObject();
      bundle.put("a", settings.enableTracking);
      bundle.put("b", settings.enableNotices);
      bundle.put("c", settings.enableSync);
      bundle.put("d", settings.enableLogs);
      bundle.put("e", settings.enableAds);

      return bundle;
   }
}

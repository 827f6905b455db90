/*
 * Device checks: the ADB setting and a cheets name pattern.
 */
package app.intent;

import android.content.ContentResolver;
import android.provider.Settings;

import logging.Logger2;
import kotlin.text.Regex;

public final class DeviceUtils {

   public static final Regex cheetsPattern;

   public static final boolean isAdbEnabled(ContentResolver cr) {
      boolean enabled = false;

      try {
         // Only the value 1 means enabled. A missing setting reads as 0, and any exception is
         // reported and yields false.
         enabled = Settings.Global.getInt(cr, "adb_enabled", 0) == 1;
      } catch (Exception e) {
         Logger2.report(e);
      }

      return enabled;
   }

   static {

      // Matches "x_cheets" or "cheets_x" with at least one other character, not a bare "cheets_".
      cheetsPattern = new Regex(".+_cheets|cheets_.+");
   }
}

/*
 * Navigation arguments for an information dialog: text or resource ids for title and subtitle, an
 * optional link, button titles, an HTML flag and a request code. fromBundle reads each key if
 * present and otherwise falls back to the same defaults the no-argument constructor yields.
 * equals, hashCode and toString all cover the same nine fields in declaration order, so equal
 * arguments hash alike.
 */
package ui.dialog;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.permissions.BundleUtils;
import app.util.Strings;
import app.room.StringBuilderAppender;

import kotlin.jvm.internal.Intrinsics;
import app.util.StringBuilderFactory;

public final class InformationDialogArgs implements NavArgs {
   public final boolean hasHtmlFormatting;
   public final String negativeButtonTitle;
   public final String positiveButtonTitle;
   public final String requestCode;
   public final String subtitle;
   /**
    * A resource id of 0 is the default when none is given.
    */
   public final int subtitleResID;
   public final String title;
   public final int titleResID;
   public final String url;

   /**
    * Mask 511 has all nine low bits set, so through the masked constructor both resource ids
    * become 0, hasHtmlFormatting becomes true and every string is null.
    */
   public InformationDialogArgs() {
      this((String)null, (String)null, 0, 0, (String)null, (String)null, (String)null, false, (String)null, 511);
   }

   public InformationDialogArgs(String title, String subtitle, int titleResID, int subtitleResID, String url, String positiveButtonTitle, String negativeButtonTitle, boolean hasHtmlFormatting, String requestCode) {
      this.title = title;
      this.subtitle = subtitle;
      this.titleResID = titleResID;
      this.subtitleResID = subtitleResID;
      this.url = url;
      this.positiveButtonTitle = positiveButtonTitle;
      this.negativeButtonTitle = negativeButtonTitle;
      this.hasHtmlFormatting = hasHtmlFormatting;
      this.requestCode = requestCode;
   }

   // Only the numeric and formatting defaults are taken from the mask; string arguments are always null.
   public InformationDialogArgs(String title, String subtitle, int titleResID, int subtitleResID, String url, String positiveButtonTitle, String negativeButtonTitle, boolean hasHtmlFormatting, String requestCode, int mask) {
      // Bit 4 replaces titleResID with 0, bit 8 replaces subtitleResID with 0, and bit 0x80 forces
      // hasHtmlFormatting to true; a clear bit keeps the passed value. Example: mask 4 with
      // titleResID 7 and subtitleResID 3 gives 0 and 3.
      this((String)null, (String)null, (mask & 4) != 0 ? 0 : titleResID, (mask & 8) == 0 ? subtitleResID : 0, (String)null, (String)null, (String)null, (mask & 0x80) != 0 ? true : hasHtmlFormatting, (String)null);
   }

   /**
    * Only title is checked through BundleUtils.containsKeyWithLoader with this class; the other
    * keys use Bundle.containsKey directly. A missing key gives null for strings, 0 for ids and
    * true for hasHtmlFormatting.
    */
   public static final InformationDialogArgs fromBundle(Bundle bundle) {
      String title = BundleUtils.containsKeyWithLoader(bundle, "bundle", InformationDialogArgs.class, "title") ? bundle.getString("title") : null;
      String subtitle = bundle.containsKey("subtitle") ? bundle.getString("subtitle") : null;
      int titleResID = bundle.containsKey("titleResID") ? bundle.getInt("titleResID") : 0;
      int subtitleResID = bundle.containsKey("subtitleResID") ? bundle.getInt("subtitleResID") : 0;
      String url = bundle.containsKey("url") ? bundle.getString("url") : null;
      String positiveButtonTitle = bundle.containsKey("positiveButtonTitle") ? bundle.getString("positiveButtonTitle") : null;
      String negativeButtonTitle = bundle.containsKey("negativeButtonTitle") ? bundle.getString("negativeButtonTitle") : null;
      // The default here is true, not the usual false for booleans, matching the masked
      // constructor's default.
      boolean hasHtmlFormatting = bundle.containsKey("hasHtmlFormatting") ? bundle.getBoolean("hasHtmlFormatting") : true;
      String requestCode = bundle.containsKey("requestCode") ? bundle.getString("requestCode") : null;
      return new InformationDialogArgs(title, subtitle, titleResID, subtitleResID, url, positiveButtonTitle, negativeButtonTitle, hasHtmlFormatting, requestCode);
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof InformationDialogArgs)) {
         return false;
      } else {
         InformationDialogArgs other = (InformationDialogArgs)o;
         if(!Intrinsics.areEqual(this.title, other.title)) {
            return false;
         } else if(!Intrinsics.areEqual(this.subtitle, other.subtitle)) {
            return false;
         } else if(this.titleResID != other.titleResID) {
            return false;
         } else if(this.subtitleResID != other.subtitleResID) {
            return false;
         } else if(!Intrinsics.areEqual(this.url, other.url)) {
            return false;
         } else if(!Intrinsics.areEqual(this.positiveButtonTitle, other.positiveButtonTitle)) {
            return false;
         } else if(!Intrinsics.areEqual(this.negativeButtonTitle, other.negativeButtonTitle)) {
            return false;
         } else if(this.hasHtmlFormatting != other.hasHtmlFormatting) {
            return false;
         } else {
            return Intrinsics.areEqual(this.requestCode, other.requestCode);
         }
      }
   }

   @Override
   public int hashCode() {
      String value = this.title;
      int result;
      if(value == null) {
         result = 0;
      } else {
         result = value.hashCode();
      }

      value = this.subtitle;
      int fieldHash;
      if(value == null) {
         fieldHash = 0;
      } else {
         fieldHash = value.hashCode();
      }

      // Each multiplication by 31 is applied before the next field is added, so the running value
      // equals the usual h = 31 * h + field chain over all nine fields.
      result = (result * 31 + fieldHash) * 31;
      fieldHash = Integer.hashCode(this.titleResID);
      result = (result + fieldHash) * 31;
      fieldHash = Integer.hashCode(this.subtitleResID);
      result = (result + fieldHash) * 31;
      value = this.url;
      if(value == null) {
         fieldHash = 0;
      } else {
         fieldHash = value.hashCode();
      }

      value = this.positiveButtonTitle;
      int nextHash;
      if(value == null) {
         nextHash = 0;
      } else {
         nextHash = value.hashCode();
      }

      result = ((result + fieldHash) * 31 + nextHash) * 31;
      value = this.negativeButtonTitle;
      if(value == null) {
         fieldHash = 0;
      } else {
         fieldHash = value.hashCode();
      }

      result = (result + fieldHash) * 31;
      fieldHash = this.hasHtmlFormatting ? 1 : 0;
      result = (result + fieldHash) * 31;
      value = this.requestCode;
      fieldHash = 0;
      if(value != null) {
         fieldHash = value.hashCode();
      }

      return result + fieldHash;
   }

   @Override
   public String toString() {
      String title = this.title;
      String subtitle = this.subtitle;
      int titleResID = this.titleResID;
      int subtitleResID = this.subtitleResID;
      String url = this.url;
      String positiveButtonTitle = this.positiveButtonTitle;
      String negativeButtonTitle = this.negativeButtonTitle;
      boolean hasHtmlFormatting = this.hasHtmlFormatting;
      String requestCode = this.requestCode;
      StringBuilder builder = StringBuilderFactory.create("InformationDialogArgs(title=", title, ", subtitle=", subtitle, ", titleResID=");
      builder.append(titleResID);
      builder.append(", subtitleResID=");
      builder.append(subtitleResID);
      builder.append(", url=");
      StringBuilderAppender.append(builder, url, ", positiveButtonTitle=", positiveButtonTitle, ", negativeButtonTitle=");
      return Strings.concat(builder.append(negativeButtonTitle).append(", hasHtmlFormatting=").append(hasHtmlFormatting).append(", requestCode="), requestCode, ")");
   }
}

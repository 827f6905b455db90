/*
 * Holds the arguments for navigating from the community screen to an info dialog: literal title
 * and subtitle strings, matching resource ids, an optional url, button titles, an HTML-formatting
 * flag and a request code. The nav controller takes getActionId and getArguments. equals and
 * hashCode compare and mix all nine argument fields and leave actionId out, since it is constant.
 * ViewClickHandler builds one with only a title and a subtitle set.
 */
package app.communities.actions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import app.room.StringBuilderAppender;
import kotlin.jvm.internal.Intrinsics;

public final class ActionCommunityFragmentToInfoDialog implements NavDirections {
   public final String title;
   public final String subtitle;
   /**
    * The resource ids sit alongside the literal strings; the callers in this document pass 0 for
    * both and supply text instead.
    */
   public final int titleResId;
   public final int subtitleResId;
   public final String url;
   public final String positiveButtonTitle;
   public final String negativeButtonTitle;
   public final boolean hasHtmlFormatting;
   public final String requestCode;
   public final int actionId;

   public ActionCommunityFragmentToInfoDialog(String title, String subtitle, int titleResId, int subtitleResId, String url, String positiveButtonTitle, String negativeButtonTitle, boolean hasHtmlFormatting, String requestCode) {
      this.title = title;
      this.subtitle = subtitle;
      this.titleResId = titleResId;
      this.subtitleResId = subtitleResId;
      this.url = url;
      this.positiveButtonTitle = positiveButtonTitle;
      this.negativeButtonTitle = negativeButtonTitle;
      this.hasHtmlFormatting = hasHtmlFormatting;
      this.requestCode = requestCode;
      // Set in the constructor rather than at the declaration, but it is the same for every
      // instance.
      this.actionId = R.id.action_communityFragment_to_infoDialog;
   }

   @Override
   public Bundle getArguments() {
      // The bundle keys for the two resource ids are titleResID and subtitleResID, spelled
      // differently from the field names; toString uses the same spelling.
      Bundle result = new Bundle();
      result.putString("title", this.title);
      result.putString("subtitle", this.subtitle);
      result.putInt("titleResID", this.titleResId);
      result.putInt("subtitleResID", this.subtitleResId);
      result.putString("url", this.url);
      result.putString("positiveButtonTitle", this.positiveButtonTitle);
      result.putString("negativeButtonTitle", this.negativeButtonTitle);
      result.putBoolean("hasHtmlFormatting", this.hasHtmlFormatting);
      result.putString("requestCode", this.requestCode);
      return result;
   }

   @Override
   public int getActionId() {
      return this.actionId;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ActionCommunityFragmentToInfoDialog)) {
         return false;
      } else {
         ActionCommunityFragmentToInfoDialog that = (ActionCommunityFragmentToInfoDialog)other;
         // Fields are compared in declaration order: strings null-aware through
         // Intrinsics.areEqual, and the ints and the flag with ==. The first mismatch returns
         // false.
         if (!Intrinsics.areEqual(this.title, that.title)) {
            return false;
         } else if (!Intrinsics.areEqual(this.subtitle, that.subtitle)) {
            return false;
         } else if (this.titleResId != that.titleResId) {
            return false;
         } else if (this.subtitleResId != that.subtitleResId) {
            return false;
         } else if (!Intrinsics.areEqual(this.url, that.url)) {
            return false;
         } else if (!Intrinsics.areEqual(this.positiveButtonTitle, that.positiveButtonTitle)) {
            return false;
         } else if (!Intrinsics.areEqual(this.negativeButtonTitle, that.negativeButtonTitle)) {
            return false;
         } else if (this.hasHtmlFormatting != that.hasHtmlFormatting) {
            return false;
         } else {
            return Intrinsics.areEqual(this.requestCode, that.requestCode);
         }
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder().append("ActionCommunityFragmentToInfoDialog(title=").append(this.title).append(", subtitle=").append(this.subtitle).append(", titleResID=");
      builder.append(this.titleResId);
      builder.append(", subtitleResID=");
      builder.append(this.subtitleResId);
      builder.append(", url=");
      // The url and the two button-title segments are written through StringBuilderAppender.append
      // on the same builder, and the chain then continues on builder for the remaining fields.
      StringBuilderAppender.append(builder, this.url, ", positiveButtonTitle=", this.positiveButtonTitle, ", negativeButtonTitle=");
      return builder.append(this.negativeButtonTitle).append(", hasHtmlFormatting=").append(this.hasHtmlFormatting).append(", requestCode=").append(this.requestCode).append(")").toString();
   }

   @Override
   public int hashCode() {
      String title = this.title;
      // Each step adds one field's hash and multiplies by 31, with null strings counting 0 and
      // ints hashed by Integer.hashCode. Example: with only the title set and hasHtmlFormatting
      // false, every later field adds 0, so the result is title.hashCode() times 31 to the eighth
      // power, wrapped to an int.
      int result = (title == null ? 0 : title.hashCode()) * 31;
      String subtitle = this.subtitle;
      result = (result + (subtitle == null ? 0 : subtitle.hashCode())) * 31;
      result = (Integer.hashCode(this.titleResId) + result) * 31;
      result = (Integer.hashCode(this.subtitleResId) + result) * 31;
      String url = this.url;
      result = (result + (url == null ? 0 : url.hashCode())) * 31;
      String positiveButtonTitle = this.positiveButtonTitle;
      result = (result + (positiveButtonTitle == null ? 0 : positiveButtonTitle.hashCode())) * 31;
      String negativeButtonTitle = this.negativeButtonTitle;
      result = (result + (negativeButtonTitle == null ? 0 : negativeButtonTitle.hashCode())) * 31;
      int hasHtmlFormatting = this.hasHtmlFormatting ? 1 : 0;
      // The flag adds 1 when true and 0 when false before the final multiply.
      result = (result + (hasHtmlFormatting != 0 ? 1 : hasHtmlFormatting)) * 31;
      String requestCode = this.requestCode;
      return result + (requestCode != null ? requestCode.hashCode() : 0);
   }

   /**
    * No-argument form: every string is null, both resource ids are 0 and hasHtmlFormatting is
    * true, so an instance built this way still asks for HTML formatting.
    */
   public ActionCommunityFragmentToInfoDialog() {
      this(null, null, 0, 0, null, null, null, true, null);
   }
}

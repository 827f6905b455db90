/*
 * Wraps a single, possibly null, title string with value equality, hashing and text form.
 */
package app.responses;

import app.util.Strings;
import kotlin.jvm.internal.Intrinsics;

/**
 * The response holding a title.
 */
public final class FetchTitleResponse {
   public final String title;

   public FetchTitleResponse(String title) {
      this.title = title;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FetchTitleResponse)) {
         return false;
      } else {
         // Null-safe, so two instances with null titles are equal.
         return Intrinsics.areEqual(this.title, ((FetchTitleResponse)other).title);
      }
   }

   public int hashCode() {
      String title = this.title;
      int hash;
      if (title == null) {
         hash = 0;
      } else {
         hash = title.hashCode();
      }

      // Matches the title's own String hash, or 0 when the title is null.
      return hash;
   }

   public String toString() {
      String title = this.title;
      return Strings.concat("FetchTitleResponse(title=", title, ")");
   }
}

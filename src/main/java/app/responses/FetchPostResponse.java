package app.responses;

import app.messaging.ConversationSummary;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a single, possibly null, post summary with value equality, hashing and text form.
 */
public final class FetchPostResponse {
   public final ConversationSummary postSummary;

   public FetchPostResponse(ConversationSummary postSummary) {
      this.postSummary = postSummary;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FetchPostResponse)) {
         return false;
      } else {
         // Two wrappers that both hold null compare equal, because areEqual is null-safe.
         return Intrinsics.areEqual(this.postSummary, ((FetchPostResponse)other).postSummary);
      }
   }

   public int hashCode() {
      ConversationSummary postSummary = this.postSummary;
      int hash;
      if (postSummary == null) {
         hash = 0;
      } else {
         hash = postSummary.hashCode();
      }

      // The hash is the summary's own hash, or 0 for null, so it stays consistent with equals.
      return hash;
   }

   public String toString() {
      ConversationSummary postSummary = this.postSummary;
      StringBuilder builder = new StringBuilder();
      builder.append("FetchPostResponse(postSummary=");
      builder.append(postSummary);
      builder.append(')');
      return builder.toString();
   }
}

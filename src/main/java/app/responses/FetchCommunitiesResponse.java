/*
 * An immutable page of communities plus a primitive next value, with field-by-field equality,
 * hashing and text form.
 */
package app.responses;

import app.messaging.Conversation;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * The response holding fetched communities.
 */
public final class FetchCommunitiesResponse {
   public final List<Conversation> communities;

   public final long next;

   public FetchCommunitiesResponse(List<Conversation> communities, long next) {
      this.communities = communities;
      this.next = next;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FetchCommunitiesResponse)) {
         return false;
      } else {
         FetchCommunitiesResponse response = (FetchCommunitiesResponse)other;
         if (!Intrinsics.areEqual(this.communities, response.communities)) {
            return false;
         } else {
            // Primitive longs compare by value, so no null check is needed.
            return this.next == response.next;
         }
      }
   }

   public int hashCode() {
      int communitiesHash = this.communities.hashCode();
      long next = this.next;
      // Long.hashCode XORs the high and low 32 bits; for next 5 and a list hash of 2 the result is
      // 5 + 62 = 67.
      return Long.hashCode(next) + communitiesHash * 31;
   }

   public String toString() {
      List communities = this.communities;
      long next = this.next;
      StringBuilder builder = new StringBuilder();
      builder.append("FetchCommunitiesResponse(communities=");
      builder.append(communities);
      builder.append(", next=");
      builder.append(next);
      builder.append(')');
      return builder.toString();
   }
}

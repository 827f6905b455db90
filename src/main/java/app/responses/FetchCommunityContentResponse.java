package app.responses;

import app.messaging.Conversation;
import app.messaging.ConversationSummary;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds one page of a community's contents: child communities, post summaries and a long next
 * value, with field-by-field equality, hashing and text form. Both lists may be null. hashCode
 * counts a null list as 0, and equals treats two null lists as equal.
 */
public final class FetchCommunityContentResponse {
   public final long next;

   public final List<ConversationSummary> postSummaries;

   public final List<Conversation> subCommunities;

   /**
    * The argument order (subCommunities, postSummaries, next) differs from the field declaration
    * order, so positional callers must follow this signature.
    */
   public FetchCommunityContentResponse(List<Conversation> subCommunities, List<ConversationSummary> postSummaries, long next) {
      this.subCommunities = subCommunities;
      this.postSummaries = postSummaries;
      this.next = next;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FetchCommunityContentResponse)) {
         return false;
      } else {
         FetchCommunityContentResponse response = (FetchCommunityContentResponse)other;
         // Fields are compared in the order subCommunities, postSummaries, next, stopping at the
         // first mismatch.
         if (!Intrinsics.areEqual(this.subCommunities, response.subCommunities)) {
            return false;
         } else if (!Intrinsics.areEqual(this.postSummaries, response.postSummaries)) {
            return false;
         } else {
            return this.next == response.next;
         }
      }
   }

   public int hashCode() {
      List list = this.subCommunities;
      int postsHash = 0;
      int subCommunitiesHash;
      if (list == null) {
         subCommunitiesHash = 0;
      } else {
         subCommunitiesHash = list.hashCode();
      }

      list = this.postSummaries;
      if (list != null) {
         postsHash = list.hashCode();
      }

      long next = this.next;
      // Worked example: a sub-community hash of 2, a posts hash of 3 and next 1 give (2*31+3)*31+1
      // = 2016.
      return Long.hashCode(next) + ((subCommunitiesHash * 31 + postsHash) * 31);
   }

   public String toString() {
      List subCommunities = this.subCommunities;
      List postSummaries = this.postSummaries;
      long next = this.next;
      StringBuilder builder = new StringBuilder();
      builder.append("FetchCommunityContentResponse(subCommunities=");
      builder.append(subCommunities);
      builder.append(", postSummaries=");
      builder.append(postSummaries);
      builder.append(", next=");
      builder.append(next);
      builder.append(')');
      return builder.toString();
   }
}

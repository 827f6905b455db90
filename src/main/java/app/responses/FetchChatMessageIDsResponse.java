/*
 * An immutable page of message keys plus a nullable next value, with field-by-field equality,
 * hashing and text form.
 */
package app.responses;

import app.transfer.MessageKey;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * Response holding chat message IDs.
 * @property messageIDs the messageIDs to be returned
 */
public final class FetchChatMessageIDsResponse {
   public final List<MessageKey> messageIDs;

   /**
    * Boxed so it can be null, unlike the primitive next in FetchCommunitiesResponse.
    */
   public final Long next;

   public FetchChatMessageIDsResponse(List<MessageKey> messageIDs, Long next) {
      this.messageIDs = messageIDs;
      this.next = next;
   }

   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FetchChatMessageIDsResponse)) {
         return false;
      } else {
         FetchChatMessageIDsResponse response = (FetchChatMessageIDsResponse)other;
         // Intrinsics.areEqual is null-safe, and the lists compare element by element through
         // List.equals.
         return !Intrinsics.areEqual(this.messageIDs, response.messageIDs) ? false : Intrinsics.areEqual(this.next, response.next);
      }
   }

   public int hashCode() {
      int idsHash = this.messageIDs.hashCode();
      Long next = this.next;
      int nextHash;
      if (next == null) {
         nextHash = 0;
      } else {
         nextHash = next.hashCode();
      }

      // A null next adds 0; for example, an ids hash of 2 and next of 7 gives 2*31+7 = 69.
      return idsHash * 31 + nextHash;
   }

   public String toString() {
      List messageIDs = this.messageIDs;
      Long next = this.next;
      StringBuilder builder = new StringBuilder();
      builder.append("FetchChatMessagIDsLocalResponse(messageIDs=");
      builder.append(messageIDs);
      builder.append(", next=");
      builder.append(next);
      builder.append(')');
      return builder.toString();
   }
}

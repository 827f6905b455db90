/*
 * Holds the arguments for moving from the community tabs screen to a single post screen: community
 * id and title, post id, root message id, a has-media flag and a nested-reply-deleted key.
 * Navigation reads the fixed action id and the six-entry bundle. equals checks the six fields in
 * order and hashCode folds them with the 31 multiplier, so two instances with the same arguments
 * compare equal and hash alike.
 */
package app.communities.actions;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import io.society.R;

import app.room.StringBuilderAppender;
import kotlin.jvm.internal.Intrinsics;

public final class ActionCommunityTabsFragmentToPostFragment implements NavDirections {
   public final String communityID;
   public final String communityTitle;
   public final String postID;
   public final String rootMessageID;

   public final boolean hasMedia;
   /**
    * Passed on to the destination as a plain string under the key nestedReplyDeletedKey; nothing
    * in this class reads it.
    */
   public final String nestedReplyDeletedKey;
   public final int actionId;

   public ActionCommunityTabsFragmentToPostFragment(String communityID, String communityTitle, String postID, String rootMessageID, boolean hasMedia, String nestedReplyDeletedKey) {
      this.communityID = communityID;
      this.communityTitle = communityTitle;
      this.postID = postID;
      this.rootMessageID = rootMessageID;
      this.hasMedia = hasMedia;
      this.nestedReplyDeletedKey = nestedReplyDeletedKey;
      this.actionId = R.id.action_communityTabsFragment_to_postFragment;
   }

   @Override
   public Bundle getArguments() {
      // Each field goes in under a key of the same name; null strings are kept as null entries.
      Bundle result = new Bundle();
      result.putString("communityID", this.communityID);
      result.putString("communityTitle", this.communityTitle);
      result.putString("postID", this.postID);
      result.putString("rootMessageID", this.rootMessageID);
      result.putBoolean("hasMedia", this.hasMedia);
      result.putString("nestedReplyDeletedKey", this.nestedReplyDeletedKey);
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
      } else if (!(other instanceof ActionCommunityTabsFragmentToPostFragment)) {
         return false;
      } else {
         ActionCommunityTabsFragmentToPostFragment that = (ActionCommunityTabsFragmentToPostFragment)other;
         // Checked in field order, strings null-aware and the boolean with ==; all six must match
         // for true.
         if (!Intrinsics.areEqual(this.communityID, that.communityID)) {
            return false;
         } else if (!Intrinsics.areEqual(this.communityTitle, that.communityTitle)) {
            return false;
         } else if (!Intrinsics.areEqual(this.postID, that.postID)) {
            return false;
         } else if (!Intrinsics.areEqual(this.rootMessageID, that.rootMessageID)) {
            return false;
         } else if (this.hasMedia != that.hasMedia) {
            return false;
         } else if (!Intrinsics.areEqual(this.nestedReplyDeletedKey, that.nestedReplyDeletedKey)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder().append("ActionCommunityTabsFragmentToPostFragment(communityID=").append(this.communityID).append(", communityTitle=").append(this.communityTitle).append(", postID=");
      // postID, rootMessageID and their separators are written through
      // StringBuilderAppender.append before the chain resumes with hasMedia.
      StringBuilderAppender.append(builder, this.postID, ", rootMessageID=", this.rootMessageID, ", hasMedia=");
      return builder.append(this.hasMedia).append(", nestedReplyDeletedKey=").append(this.nestedReplyDeletedKey).append(")").toString();
   }

   @Override
   public int hashCode() {
      // Running hash: start from communityID's hash, then for each later field multiply by 31 and
      // add its hash. Null strings count 0 and hasMedia counts 1 or 0.
      int result = ((this.communityID.hashCode() * 31) + (this.communityTitle == null ? 0 : this.communityTitle.hashCode())) * 31;
      result = ((result) + (this.postID == null ? 0 : this.postID.hashCode())) * 31;
      String rootMessageID = this.rootMessageID;
      result = (result + (rootMessageID == null ? 0 : rootMessageID.hashCode())) * 31;
      // Converted to 1 or 0 so the flag adds an int to the running hash.
      int hasMedia = this.hasMedia ? 1 : 0;
      result = (result + (hasMedia != 0 ? 1 : hasMedia)) * 31;
      String nestedReplyDeletedKey = this.nestedReplyDeletedKey;
      return result + (nestedReplyDeletedKey != null ? nestedReplyDeletedKey.hashCode() : 0);
   }
}

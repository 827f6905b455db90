/*
 * Shared no-argument function that returns the string resource id for the message saying an owned
 * community cannot be unfollowed; INSTANCE is the one reusable copy.
 */
package app.communities.actions;

import io.society.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CantUnfollowOwnedMessageProvider extends Lambda implements Function0 {
   public static final CantUnfollowOwnedMessageProvider INSTANCE = new CantUnfollowOwnedMessageProvider();

   @Override
   public Object invoke() {
      // Returns the id boxed as an Integer, not the resolved text.
      return R.string.cant_unfollow_community_you_own;
   }

   public CantUnfollowOwnedMessageProvider() {
      super(0);
   }
}

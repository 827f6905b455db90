package app.communities.actions;

import io.society.R;

import app.functions.NullaryFunction;
import kotlin.jvm.internal.LambdaBase;

/**
 * Holds no state, so one shared INSTANCE serves all callers. It returns a boxed string resource
 * id, not text.
 */
public final class CantUnfollowOwnedMessageProvider extends LambdaBase implements NullaryFunction {
   public static final CantUnfollowOwnedMessageProvider INSTANCE = new CantUnfollowOwnedMessageProvider();

   @Override
   public Object invoke() {
      return R.string.cant_unfollow_community_you_own;
   }

   public CantUnfollowOwnedMessageProvider() {
      super(0);
   }
}

package app.communities.actions;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;

import app.core.VoidValue;
import app.functions.NullaryFunction;
import app.util.UtilsKt;
import kotlin.jvm.internal.LambdaBase;

/**
 * Navigates up one step on the fragment's nav controller each time it is invoked, and returns
 * VoidValue.
 */
public final class NavigateUpAction extends LambdaBase implements NullaryFunction {
   public final CommunityContentListFragment fragment;

   public NavigateUpAction(CommunityContentListFragment communityContentListFragment) {
      super(0);
      this.fragment = communityContentListFragment;
   }

   @Override
   public Object invoke() {
      VoidValue result;
      UtilsKt.findNavController(this.fragment).navigateUp();
      result = VoidValue.INSTANCE;
      return result;
   }
}

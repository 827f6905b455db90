package app.communities.actions;

import androidx.recyclerview.widget.RecyclerView;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;

import app.core.VoidValue;
import app.functions.NullaryFunction;
import kotlin.jvm.internal.LambdaBase;
import app.ui.ContextUtils;

/**
 * Deferred action that resets the scroll of the main list. It reads the binding when it runs, not
 * when it is built, so the fragment's view must exist at that point. LoadStateHandler schedules it
 * on the view lifecycle scope.
 */
public final class RecyclerScrollReset extends LambdaBase implements NullaryFunction {
   public final CommunityContentListFragment fragment;

   public RecyclerScrollReset(CommunityContentListFragment communityContentListFragment) {
      super(0);
      this.fragment = communityContentListFragment;
   }

   @Override
   public Object invoke() {
      VoidValue result;
      RecyclerView recycler = CommunityContentListFragment.getBinding(this.fragment).mainListRecycler;
      ContextUtils.resetScroll(recycler);
      result = VoidValue.INSTANCE;
      return result;
   }
}

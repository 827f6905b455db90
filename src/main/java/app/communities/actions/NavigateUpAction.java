package app.communities.actions;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.navigation.fragment.FragmentKt;

/**
 * Navigates up one step on the fragment's nav controller each time it is invoked, and returns
 * Unit.
 */
public final class NavigateUpAction extends Lambda<Unit> implements Function0<Unit> {
   public final CommunityContentListFragment fragment;

   public NavigateUpAction(CommunityContentListFragment communityContentListFragment) {
      super(0);
      this.fragment = communityContentListFragment;
   }

   @Override
   public Unit invoke() {
      Unit result;
      FragmentKt.findNavController(this.fragment).navigateUp();
      result = Unit.INSTANCE;
      return result;
   }
}

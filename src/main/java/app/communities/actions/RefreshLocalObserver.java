/*
 * Observer callback that receives a refresh type. Only REFRESH_LOCAL triggers a delayed
 * invalidation on the fragment's content view model; every other value is ignored.
 */
package app.communities.actions;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RefreshLocalObserver extends Lambda<Unit> implements Function1<Object, Unit> {
   public final CommunityContentListFragment fragment;

   public RefreshLocalObserver(CommunityContentListFragment communityContentListFragment) {
      super(1);
      this.fragment = communityContentListFragment;
   }

   @Override
   public Unit invoke(Object value) {
      // The argument must be a RefreshType or null; any other type fails this cast with a
      // ClassCastException.
      CommunityContentListViewModel.RefreshType refreshType = (CommunityContentListViewModel.RefreshType)value;
      if (refreshType == CommunityContentListViewModel.RefreshType.REFRESH_LOCAL) {
         this.fragment.getContentViewModel().invalidateWithDelay();
      }

      Unit result = Unit.INSTANCE;
      return result;
   }
}

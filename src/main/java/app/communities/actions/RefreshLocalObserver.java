package app.communities.actions;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import app.core.VoidValue;
import app.functions.UnaryFunction;
import kotlin.jvm.internal.LambdaBase;

public final class RefreshLocalObserver extends LambdaBase implements UnaryFunction {
   public final CommunityContentListFragment fragment;

   public RefreshLocalObserver(CommunityContentListFragment communityContentListFragment) {
      super(1);
      this.fragment = communityContentListFragment;
   }

   /**
    * Only REFRESH_LOCAL triggers the delayed invalidation. Every other refresh type is ignored
    * here.
    */
   @Override
   public Object invoke(Object value) {
      CommunityContentListViewModel.RefreshType refreshType = (CommunityContentListViewModel.RefreshType)value;
      if (refreshType == CommunityContentListViewModel.RefreshType.REFRESH_LOCAL) {
         this.fragment.getContentViewModel().invalidateWithDelay();
      }

      VoidValue result = VoidValue.INSTANCE;
      return result;
   }
}

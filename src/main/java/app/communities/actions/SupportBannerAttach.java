/*
 * Deferred action that passes the root layout of the connection header in the fragment's binding
 * to the content view model's didSupport. ViewClickHandler hands one to the ConfirmDialog it shows
 * for the support banner.
 */
package app.communities.actions;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SupportBannerAttach extends Lambda<Unit> implements Function0<Unit> {
   public final CommunityContentListFragment fragment;

   public SupportBannerAttach(CommunityContentListFragment communityContentListFragment) {
      super(0);
      this.fragment = communityContentListFragment;
   }

   @Override
   public Unit invoke() {
      Unit result;
      CommunityContentListViewModel viewModel = this.fragment.getContentViewModel();
      // The layout is looked up when the action runs, so the fragment's binding must still exist
      // at that time.
      ConstraintLayout bannerView = this.fragment.binding.connectionHeader.rootLayout;
      viewModel.didSupport(bannerView);
      result = Unit.INSTANCE;
      return result;
   }
}

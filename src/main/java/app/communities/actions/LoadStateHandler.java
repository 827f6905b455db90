/*
 * Reacts to each combined paging load-state update for the community content list. It keeps the
 * view model's error flag, loading UI and isLoading value, the load-state adapter and the
 * pull-to-refresh control in step with the refresh state. A second pass tracks when a load starts
 * and finishes through the fragment's pendingRefresh flag. When a refresh seen starting ends in
 * NotLoading, the view model is marked successful and a RecyclerScrollReset is scheduled on the
 * view's lifecycle scope.
 */
package app.communities.actions;

import androidx.lifecycle.LifecycleOwner;

import io.society.ui.communities.postsummarylist.views.CommunityContentListFragment;
import io.society.ui.communities.viewmodels.CommunityContentListViewModel;

import kotlin.Unit;
import app.feed.CellItemProvider;
import kotlin.jvm.functions.Function1;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Lambda;
import logging.Logger;
import app.paging.LoadStateAdapter;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import app.tunnel.LifeCycleScopeExtensionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LoadStateHandler extends Lambda<Unit> implements Function1<Object, Unit> {
   public final CommunityContentListFragment fragment;
   public final LoadStateAdapter<CellItemProvider> submitter;

   public LoadStateHandler(CommunityContentListFragment communityContentListFragment, LoadStateAdapter<CellItemProvider> submitter) {
      super(1);
      this.fragment = communityContentListFragment;
      this.submitter = submitter;
   }

   @Override
   public Unit invoke(Object value) {
      CombinedLoadStates loadState = (CombinedLoadStates)value;

      // Diagnostic dump of all load states and the adapter count, built only when logging is on.
      if (Logger.getLevel() > 0) {
         LoadState rstate = loadState.getRefresh();
         LoadState pstate = loadState.getPrepend();
         LoadState astate = loadState.getAppend();
         LoadStates sState = loadState.getSource();
         LoadState r = sState.getRefresh();
         LoadState p = sState.getPrepend();
         LoadState a = sState.getAppend();
         int count = fragment.communityContentListAdapter.getItemCount();

         Logger.log(
                 null,
                 "LOADING STATE! ==============================================================\n" +
                         "   Refresh: " + rstate + "\n" +
                         "   Prepend: " + pstate + "\n" +
                         "   Append: " + astate + "\n" +
                         "Source:\n" +
                         "   Refresh: " + r + "\n" +
                         "   Prepend: " + p + "\n" +
                         "   Append: " + a + "\n" +
                         "Adapter count = " + count
         );
      }

      LoadState refreshState = loadState.getRefresh();
      CommunityContentListViewModel viewModel = this.fragment.getContentViewModel();
      boolean errorState = refreshState instanceof LoadState.Error;
      if (Logger.getLevel() > 0) {
         Logger.log(null, "setErrorState " + errorState);
      }

      // The error flag is recomputed on every update, so it clears as soon as refresh leaves the
      // Error state.
      viewModel.hasErrorState = errorState;
      Object isLoading = this.fragment.getContentViewModel().isLoading.getValue();
      // areEqual treats a null isLoading like false, so this branch runs unless isLoading is
      // exactly TRUE.
      if (!Intrinsics.areEqual(isLoading, Boolean.TRUE)) {
         if (refreshState instanceof LoadState.Loading) {
            this.fragment.getContentViewModel().setUILoading();
            // A Loading refresh reaches the load-state adapter only when the list is empty; when
            // items are already shown it is withheld.
            if (this.fragment.communityContentListAdapter.getItemCount() == 0) {
               this.submitter.setLoadState(refreshState);
            }
         } else {
            this.submitter.setLoadState(refreshState);
         }

         // Pull-to-refresh is enabled only while refresh is NotLoading; Loading and Error both
         // disable it.
         this.fragment.binding.refreshLayout.setEnabled(refreshState instanceof LoadState.NotLoading);
      } else if (!(refreshState instanceof LoadState.Loading)) {
         this.fragment.getContentViewModel().setUISuccess(this.fragment.communityContentListAdapter.getContentType());
         this.fragment.getContentViewModel().isLoading.setValue(Boolean.FALSE);
         this.submitter.setLoadState(refreshState);
      }

      if (refreshState instanceof LoadState.Loading) {
         this.fragment.getContentViewModel().setUILoading();
         if (Logger.getLevel() > 0) {
            Logger.log(null, "Started a load");
         }

         // Marks a load in flight, so the next update that is not Loading takes the finish path
         // once.
         this.fragment.setPendingRefresh(true);
      } else if (this.fragment.getPendingRefresh()) {
         if (Logger.getLevel() > 0) {
            Logger.log(null, "Finished a load");
         }

         // Cleared before the outcome is checked, so an Error ending also resets the flag but
         // skips the success and scroll steps. Example: Loading then NotLoading gives one success
         // call and one scroll reset; Loading then Error gives neither.
         this.fragment.setPendingRefresh(false);
         if (refreshState instanceof LoadState.NotLoading) {
            this.fragment.getContentViewModel().setUISuccess(this.fragment.communityContentListAdapter.getContentType());
            LifecycleOwner viewLifecycleOwner = this.fragment.getViewLifecycleOwner();
            // The reset is not called directly; it is scheduled through delayAnAction on the view
            // lifecycle scope with a delay of 0.
            LifeCycleScopeExtensionsKt.delayAnAction(LifecycleOwnerKt.getLifecycleScope(viewLifecycleOwner), 0L, new RecyclerScrollReset(this.fragment));
         }
      }

      Unit result = Unit.INSTANCE;
      return result;
   }
}

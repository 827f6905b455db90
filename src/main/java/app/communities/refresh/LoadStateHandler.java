/*
 * Observes the list's combined paging load states and keeps the community list screen in step with
 * the refresh state. Each call stores on the view model whether refresh failed and forwards the
 * refresh state to the footer adapter. It toggles swipe-to-refresh and removes the sticky header
 * decoration when a load starts. It re-attaches that decoration through StickyHeaderAttach when
 * the load ends. The view model's isLoading LiveData selects the branch that later scrolls to the
 * top, and the fragment's isLoading field makes the finish work run once per load.
 */
package app.communities.refresh;

import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;
import androidx.recyclerview.widget.RecyclerView;

import app.paging.LoadStateAdapter;
import app.community.SubheaderContract;
import app.tunnel.LifeCycleScopeExtensionsKt;
import io.society.ui.communities.communitylist.viewmodels.CommunityListViewModel;
import io.society.ui.communities.communitylist.views.CommunityListFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import logging.Logger;
import androidx.lifecycle.LifecycleOwnerKt;

import java.util.Objects;

public final class LoadStateHandler extends Lambda<Unit> implements Function1<CombinedLoadStates, Unit> {
    public final CommunityListFragment fragment;
    public final LoadStateAdapter<SubheaderContract> events;

    public LoadStateHandler(CommunityListFragment communityListFragment, LoadStateAdapter<SubheaderContract> loadStateAdapter) {
        super(1);
        this.fragment = communityListFragment;
        this.events = loadStateAdapter;
    }

    @Override
    public Unit invoke(CombinedLoadStates combinedLoadStates) {
        if (Logger.getLevel() > 0) {
            LoadState refresh = combinedLoadStates.getRefresh();
            LoadState prepend = combinedLoadStates.getPrepend();
            LoadState append = combinedLoadStates.getAppend();
            LoadStates source = combinedLoadStates.getSource();
            LoadState sourceRefresh = source.getRefresh();
            LoadState sourcePrepend = source.getPrepend();
            LoadState sourceAppend = source.getAppend();

            int adapterCount = this.fragment.getCommunityListAdapter().getItemCount();
            Logger.log(null, "LOADING STATE! ==============================================================" + "\n" +
                    "   Refresh: " + refresh + "\n" +
                    "   Prepend: " + prepend + "\n" +
                    "   Append: " + append + "\n" +
                    "Source:" + "\n" +
                    "   Refresh: " + sourceRefresh + "\n" +
                    "   Prepend: " + sourcePrepend + "\n" +
                    "   Append: " + sourceAppend + "\n" +
                    "Adapter count = "+ adapterCount);
        }

        LoadState refreshState = combinedLoadStates.getRefresh();
        CommunityListViewModel viewModel = this.fragment.getViewModel();
        boolean isError = refreshState instanceof LoadState.Error;
        if (Logger.getLevel() > 0) {
            Logger.log(null, "setErrorState " + isError);
        }
        // This is set on every emission, so errorState turns false again as soon as refresh leaves
        // Error.
        viewModel.errorState = isError;

        // Null and FALSE both take this branch; only an explicit TRUE means a tracked refresh is
        // under way.
        if(!Objects.equals(this.fragment.getViewModel().isLoading.getValue(), Boolean.TRUE)) {
            if(refreshState instanceof LoadState.Loading) {
                // With items on screen, the footer keeps its previous state during a reload; with
                // an empty list, the Loading state goes to the footer.
                if(this.fragment.getCommunityListAdapter().getItemCount() != 0) {
                    // Loading while items are shown: leave the footer state as it is
                } else {
                    this.events.setLoadState(refreshState);
                }
            } else {
                this.events.setLoadState(refreshState);
            }
            // Swipe-to-refresh is enabled only in NotLoading, so it is off both while loading and
            // after an Error.
            CommunityListFragment.getBinding(this.fragment).swipeRefreshLayout.setEnabled(refreshState instanceof LoadState.NotLoading);
        } else {
            // While refresh is still Loading, this branch changes nothing, swipe state included.
            // Once the load ends, the flag is cleared before the scroll is scheduled, so later
            // emissions take the branch above.
            if (!(refreshState instanceof LoadState.Loading)) { // active loading is set and we're no longer loading
                this.fragment.getViewModel().isLoading.setValue(Boolean.FALSE);
                LifeCycleScopeExtensionsKt.delayAnAction(LifecycleOwnerKt.getLifecycleScope(this.fragment), 0L, new ListRecyclerRefresh(this.fragment));
                this.events.setLoadState(refreshState);
            }
        }

        // Example: Loading then NotLoading, with zero items and no tracked refresh. The first call
        // sends Loading to the footer, disables swipe, sets isLoading and removes the decoration.
        // The second sends NotLoading, enables swipe, clears isLoading, schedules the re-attach
        // and posts emptyVisible true.
        if (refreshState instanceof LoadState.Loading) {
            if (Logger.getLevel() > 0) Logger.log(null, "Started a load");
            this.fragment.isLoading = true;
            RecyclerView recyclerView = CommunityListFragment.getBinding(this.fragment).communityListRecycler;
            recyclerView.removeItemDecoration(this.fragment.stickyHeaderDecoration);
        } else if(this.fragment.isLoading) {
            // This runs only on the first non-Loading emission after a load. Repeated NotLoading
            // emissions skip it because the field is already false. An Error result leaves
            // emptyVisible as it was.
            if (Logger.getLevel() > 0) Logger.log(null, "Finished a load");
            this.fragment.isLoading = false;

            LifeCycleScopeExtensionsKt.delayAnAction(LifecycleOwnerKt.getLifecycleScope(this.fragment), 0L, new StickyHeaderAttach(this.fragment));

            if (refreshState instanceof LoadState.NotLoading) {
                this.fragment.getViewModel().emptyVisible.postValue(this.fragment.getCommunityListAdapter().getItemCount() == 0);
            }
        }

        return Unit.INSTANCE;
    }
}

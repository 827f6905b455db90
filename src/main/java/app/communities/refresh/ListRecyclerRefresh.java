/*
 * Scrolls the community list recycler back to the top. LoadStateHandler schedules it through
 * delayAnAction once a load tracked by the view model's isLoading flag ends. The binding is read
 * when the action runs, not when it is built.
 */
package app.communities.refresh;

import androidx.recyclerview.widget.RecyclerView;

import io.society.ui.communities.communitylist.views.CommunityListFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.ui.ContextUtils;

public final class ListRecyclerRefresh extends Lambda<Unit> implements Function0<Unit> {
    public final CommunityListFragment fragment;

    public ListRecyclerRefresh(CommunityListFragment communityListFragment) {
        super(0);
        this.fragment = communityListFragment;
    }

    @Override
    public final Unit invoke() {
        RecyclerView recyclerView = (CommunityListFragment.getBinding(this.fragment)).communityListRecycler;
        ContextUtils.scrollToTop(recyclerView);
        return Unit.INSTANCE;

    }
}

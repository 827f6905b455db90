/*
 * Adds the fragment's sticky header decoration back onto the community list recycler.
 * LoadStateHandler removes that decoration when a load starts and schedules this action once the
 * load has ended.
 */
package app.communities.refresh;

import io.society.ui.communities.communitylist.views.CommunityListFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StickyHeaderAttach extends Lambda<Unit> implements Function0<Unit> {
    public final CommunityListFragment fragment;

    public StickyHeaderAttach(CommunityListFragment communityListFragment) {
        super(0);
        this.fragment = communityListFragment;
    }

    @Override
    public final Unit invoke() {
        (CommunityListFragment.getBinding(this.fragment)).communityListRecycler.addItemDecoration(this.fragment.stickyHeaderDecoration);
        return Unit.INSTANCE;
    }
}

/*
 * Backs the paged community list. A Pager asks a factory for a new CommunitiesPagingSource
 * whenever it needs one, and the newest source is kept in pagingSource so invalidate can reach it.
 * Pages are cached in the view model scope and combined with the inherited contentFilter, so each
 * emission drops conversations the filter rejects. The base-class getters return the empty-state
 * holders, and the unfollow and outcast actions work on the community behind a list row.
 */
package io.society.ui.communities.communitylist.viewmodels;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.community.SubheaderContract;
import app.messaging.Conversation;
import app.messaging.ConversationId;

import communities.CommunitiesPagingSource;

import io.society.R;
import io.society.ui.communities.viewmodels.AbstractCommunityViewModel;

import events.EventLiveData;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.ViewModelKt;

public final class CommunityListViewModel extends AbstractCommunityViewModel<SubheaderContract> {

    /**
     * Empty-state holders: hidden at first, with a default icon, title and message as resource
     * ids.
     */
    public final MutableLiveData<Boolean> emptyVisible = new MutableLiveData<>(false);

    public final MutableLiveData<Integer> emptyIcon = new MutableLiveData<Integer>(R.drawable.ic_cat_no_find);

    public final MutableLiveData<Integer> emptyTitle = new MutableLiveData<Integer>(R.string.where_is_everyone);

    public final MutableLiveData<Integer> emptyMessage = new MutableLiveData<Integer>(R.string.there_are_no_communities);

    public final EventLiveData<Integer> refreshTrigger = new EventLiveData<Integer>(-1);

    public boolean initialized;

    public PagingSource<Long, Conversation> pagingSource;
    
    public final Flow<PagingData<Conversation>> pagingData;

    /**
     * Each overridden base getter returns one of the empty-state holders, so views bound through
     * these getters observe the empty-state values.
     */
    @Override
    public LiveData isLoading5() {
        return emptyVisible;
    }

    @Override
    public LiveData getPageCount() {
        return emptyMessage;
    }

    @Override
    public LiveData getCurrentPage() {
        return emptyIcon;
    }

    @Override
    public LiveData getScrollPosition() {
        return emptyTitle;
    }

    public CommunityListViewModel() {
        super(null, null);
        // Page size 10, prefetch distance 5, placeholders on, first load 20: the first request
        // asks for 20 items, later ones for 10, and the next page is fetched when the user scrolls
        // within 5 items of a loaded edge.
        var pagingConfig = new PagingConfig(10, 5, true, 20);
        // creates a new paging source and remembers it
        final class SourceFactory extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                var ret = new CommunitiesPagingSource();
                // Overwritten on every creation, so only the latest source is remembered;
                // invalidating it makes the pager call this factory again.
                pagingSource = ret;
                return ret;
            }

            public SourceFactory() {
                super(0);
            }
        }
        SourceFactory sourceFactory = new SourceFactory();
        // cachedIn shares loaded pages between collectors for the life of the view model scope, so
        // a new collector does not start a fresh load.
        Flow flow = CachedPagingDataKt.cachedIn(new Pager<>(pagingConfig, sourceFactory).getFlow(),
                ViewModelKt.getViewModelScope(this));
        Flow<Function1<ConversationId, Boolean>> filter = contentFilter;
        PagingDataCombiner combiner = new PagingDataCombiner(null);
        // combine re-emits when either the paging data or the filter changes, and the filtered
        // stream passes through LiveData before it is exposed as a Flow again.
        pagingData = FlowLiveDataConversions.asFlow(FlowLiveDataConversions.asLiveData(FlowKt.combine(flow, filter, combiner)));

    }

    /** Drops the loaded pages; the pager builds a new source and loads again. */
    public void invalidate() {
        PagingSource<Long, Conversation> source = pagingSource;
        // Null until the pager first asks for a source; in that case there is nothing to
        // invalidate.
        if (source != null) {
            source.invalidate();
        }
    }

    /** Stops following the community of the given row; rows of other kinds are ignored. */
    public void unfollowCommunity(SubheaderContract item) {
        // Rows of other kinds, and rows whose community holder is empty, are skipped.
        Conversation community = item instanceof CommunityListItemViewModel ? ((CommunityListItemViewModel) item).communityData.getValue() : null;
        if (community != null) {
            miviVia.unfollowCommunity(community.creator);
        }
    }

    /** Outcasts the community of the given row and hides it from this list. */
    public void outcastCommunity(SubheaderContract item) {
        Conversation community = item instanceof CommunityListItemViewModel ? ((CommunityListItemViewModel) item).communityData.getValue() : null;
        if (community != null) {
            miviVia.outcastCommunity(community.creator);
            // The creator is also handed to filterContent, which takes part in the combined filter
            // applied to the pages.
            filterContent(community.creator, null);
        }
    }

    /**
     * Factory that ignores the requested class and always builds a CommunityListViewModel.
     */
    public static final class Factory implements ViewModelProvider.Factory {
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new CommunityListViewModel();
        }
    }
}

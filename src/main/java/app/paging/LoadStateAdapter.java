/*
 * Renders each LoadState it is given as a RecyclerStateItemViewHolder row. Each created holder has
 * its view model observe lifecycleOwner and gets two collector jobs. The retry control goes back
 * to the wrapped pagingAdapter through RetryAction.
 */
package app.paging;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.recyclerview.RecyclerStateItemViewHolder;
import app.recyclerview.RecyclerStateLoadingCollectorJob;
import app.recyclerview.RecyclerStateSizeCollectorJob;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import app.util3.ViewExtensionsKt;
import io.society.R;

import androidx.paging.LoadState;
import androidx.lifecycle.ViewModelKt;

public final class LoadStateAdapter<T> extends androidx.paging.LoadStateAdapter<RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, LoadState loadState) {
        // The first setLoadState argument is the inverse of the holder's full-height flag. The
        // debug view is hidden on every bind, whatever debugEnabled was when the holder was
        // created.
        RecyclerStateItemViewHolder itemViewHolder = (RecyclerStateItemViewHolder) holder;
        String titleForLoading = this.loadingTitle;
        itemViewHolder.getViewModel().setLoadState(!itemViewHolder.getFullHeight(), loadState, titleForLoading);
        TextView debugView = itemViewHolder.getBinding().getRoot().findViewById(R.id.tvRecyclerStateDebugView);
        ViewExtensionsKt.setGone(debugView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, LoadState loadState) {
        // RetryAction takes a LoadStateAdapter<Object>, hence the unchecked cast; its invoke calls
        // pagingAdapter.retry().
        RecyclerStateItemViewHolder viewHolder = new RecyclerStateItemViewHolder(parent, this.debugEnabled, new RetryAction((LoadStateAdapter<Object>) this));
        LifecycleOwner someLifecycleOwner = this.lifecycleOwner;
        someLifecycleOwner.getLifecycle().addObserver(viewHolder.getViewModel().lifecycleObserver);
        // Both collectors run in the holder's view model viewModelScope, so they are cancelled
        // when that view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewHolder.getViewModel()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RecyclerStateLoadingCollectorJob(viewHolder).start(continuation));
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewHolder.getViewModel()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RecyclerStateSizeCollectorJob(viewHolder).start(continuation));
        return viewHolder;
    }


    public final String loadingTitle;
    public final LifecycleOwner lifecycleOwner;
    public final boolean debugEnabled;
    public final BasePagingAdapter<T> pagingAdapter;


    public LoadStateAdapter(BasePagingAdapter<T> adapter, boolean debugMode, String loadingTitle, LifecycleOwner lifecycleOwner) {
        this.pagingAdapter = adapter;
        this.debugEnabled = debugMode;
        this.loadingTitle = loadingTitle;
        this.lifecycleOwner = lifecycleOwner;
    }
}

/*
 * Handles each CombinedLoadStates emission for the post's reply list. It decides whether the
 * refresh state reaches the LoadStateAdapter and enables pull-to-refresh only once loading has
 * settled. It also uses the fragment's loadingInProgress flag to track when each load starts and
 * ends. When a load ends it launches ReplyListRefreshContinuation in the reply view model's scope
 * and, on success, posts to isRefreshing whether the list came back empty. Which branch runs
 * depends on the view model's isLoading value.
 */
package app.post.coroutines;

import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.LoadStates;

import androidx.recyclerview.widget.RecyclerView;

import billing.BillingEvents;
import logging.Logger;
import app.databinding.ReplyListBinding;
import app.paging.LoadStateAdapter;
import app.reply.ReplyListRefreshContinuation;
import app.ui.ContextUtils;
import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.ui.communities.post.views.PostFragment;

import java.util.Objects;
import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LoadStatesListener extends Lambda<Unit> implements Function1<Object, Unit> {
    public final PostFragment postFragment;
    public final LoadStateAdapter<BillingEvents> pagingAdapter;

    public LoadStatesListener(PostFragment postFragment, LoadStateAdapter<BillingEvents> loadStateAdapter) {
        super(1);
        this.postFragment = postFragment;
        this.pagingAdapter = loadStateAdapter;
    }

    @Override
    public Unit invoke(Object o) {
        CombinedLoadStates loadStates = (CombinedLoadStates) o;
        PostFragment postFragment = this.postFragment;
        // The log string, which reads the adapter count, is built only when logging is on.
        if (Logger.getLevel() > 0) {
            LoadStates source = loadStates.getSource();
            Logger.log(null, "LOADING STATE! ==============================================================\n   Refresh: " + loadStates.getRefresh() + "\n   Prepend: " + loadStates.getPrepend() + "\n   Append: " + loadStates.getAppend() + "\nSource:\n   Refresh: " + source.getRefresh() + "\n   Prepend: " + source.getPrepend() + "\n   Append: " + source.getAppend() + "\nAdapter count = " + postFragment.postAdapter.getItemCount());
        }
        LoadState refresh = loadStates.getRefresh();
        PostFragment postFragment2 = this.postFragment;
        // While isLoading is not TRUE, a Loading refresh state is forwarded only when the list is
        // empty, so existing replies are not replaced by it.
        if (!Objects.equals(postFragment2.getReplyListViewModel().isLoading().getValue(), Boolean.TRUE)) {
            if (refresh instanceof LoadState.Loading) {
                if (this.postFragment.postAdapter.getItemCount() == 0) {
                    this.pagingAdapter.setLoadState(refresh);
                }
            } else {
                this.pagingAdapter.setLoadState(refresh);
            }
            // Pull-to-refresh is enabled only while refresh is a NotLoading state.
            ((ReplyListBinding) this.postFragment.binding).replyRefreshLayout.setEnabled(refresh instanceof LoadState.NotLoading);
        } else if (!(refresh instanceof LoadState.Loading)) {
            // setValue applies at once, but a postValue from the finish step below lands later on
            // the main thread and overrides it.
            this.postFragment.getReplyListViewModel().isRefreshing().setValue(Boolean.FALSE);
            if (Logger.getLevel() > 0) {
                Logger.log(null, "SCROLLING BECAUSE REFRESH");
            }
            RecyclerView recyclerView = ((ReplyListBinding) this.postFragment.binding).replyList;
            ContextUtils.scrollToTop(recyclerView);
            this.pagingAdapter.setLoadState(refresh);
        }
        // Example: with isLoading TRUE, a Loading state and then a NotLoading state with zero
        // items first set loadingInProgress. The second call sets isRefreshing false, scrolls,
        // forwards the state, launches the refresh and posts isRefreshing true.
        if (refresh instanceof LoadState.Loading) {
            if (Logger.getLevel() > 0) {
                Logger.log(null, "Started a load");
            }
            // This flag pairs each Loading state with the next state that is not Loading, so the finish
            // steps below run once per load.
            this.postFragment.loadingInProgress = true;
        } else if (this.postFragment.loadingInProgress) {
            if (Logger.getLevel() > 0) {
                Logger.log(null, "Finished a load");
            }
            PostFragment postFragment3 = this.postFragment;
            // Cleared before launching, so a repeated state that is not Loading does not launch
            // the refresh again.
            postFragment3.loadingInProgress = false;
            ReplyListViewModel replyListViewModel = postFragment3.getReplyListViewModel();
            // Runs in viewModelScope, so it outlives the fragment's view and is cancelled only
            // when the view model is cleared.
            BuildersKt.launch(ViewModelKt.getViewModelScope(replyListViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ReplyListRefreshContinuation(replyListViewModel, null));
            // An Error finish skips this step and leaves isRefreshing as it was.
            if (refresh instanceof LoadState.NotLoading) {
                androidx.lifecycle.MutableLiveData<Boolean> isRefreshing = this.postFragment.getReplyListViewModel().isRefreshing();
                // Set true only when a NotLoading finish leaves zero adapter items.
                isRefreshing.postValue(this.postFragment.postAdapter.getItemCount() == 0);
            }
        }
        return Unit.INSTANCE;
    }
}

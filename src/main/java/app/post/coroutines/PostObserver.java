/*
 * LiveData observer for the post fragment with two modes picked by kind. In mode 0 a true value
 * refreshes the post adapter. In the other mode each PagingData emission is mapped through
 * SetDataPagingCoroutine, gets separators from PagingDataViewModelContinuation and is submitted to
 * the adapter.
 */
package app.post.coroutines;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import androidx.paging.PagingData;
import androidx.paging.PagingDataTransforms;
import androidx.paging.TerminalSeparatorType;
import app.communities.post.PagingDataViewModelContinuationKt;
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel;
import kotlin.coroutines.Continuation;
import app.communities.post.PostAdapter;
import app.communities.post.SetDataPagingCoroutine;
import app.messaging.ConversationId;
import io.society.ui.communities.post.views.PostFragment;

public final class PostObserver implements Observer {
    // 0 observes the swipe-refresh flag, anything else observes paging data.
    public final int kind;
    public final PostFragment postFragment;

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                {
                    PostFragment postFragment2 = this.postFragment;
                    Boolean bool = (Boolean) obj;
                    // Unboxing needs a non-null value; false leaves the adapter unchanged.
                    if (bool) {
                        postFragment2.postAdapter.refresh();
                    }
                    return;
                }
            default:
                {
                    PostFragment postFragment2 = this.postFragment;
                    PagingData pagingData = (PagingData) obj;
                    PostAdapter postAdapter = postFragment2.postAdapter;
                    // The community and post IDs are parsed again from the nav args on every
                    // emission and captured by both transforms. FULLY_COMPLETE means a separator
                    // at the list's start or end is added only once paging has fully loaded that
                    // end.
                    ConversationId communityID = ConversationId.fromJsonString(postFragment2.getNavArgs().communityID);
                    ConversationId postID = ConversationId.fromJsonString(postFragment2.getNavArgs().postID);
                    // Each paging emission is wrapped with two transforms bound to this post and
                    // community, then handed to the adapter under its owner's lifecycle. Neither
                    // transform suspends, so they run at once on the collecting thread.
                    PagingData transformed = PagingDataTransforms.insertSeparators(PagingDataTransforms.map(pagingData, Runnable::run, record -> new SetDataPagingCoroutine(postAdapter, postID, communityID, null).invoke(record, null)), TerminalSeparatorType.FULLY_COMPLETE, Runnable::run,
                            (before, after) -> PagingDataViewModelContinuationKt.PagingDataViewModelContinuation(postAdapter, communityID, postID, (ReplyItemViewModel) before, (ReplyItemViewModel) after, (Continuation) null));
                    // submitData ties collection to this lifecycle and replaces the adapter's
                    // previous PagingData with the new one.
                    Lifecycle lifecycle = postAdapter.getLifecycleOwner().getLifecycle();
                    postAdapter.submitData(lifecycle, transformed);
                    return;
                }
        }
    }

    public PostObserver(PostFragment postFragment, int kind) {
        this.kind = kind;
        this.postFragment = postFragment;
    }
}

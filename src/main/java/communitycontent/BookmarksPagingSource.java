/*
 * Loads all post-type conversations from the shared adapter, sorts them newest first and returns
 * them as one paging page of post summary targets. load hands the work to LoadPostsContinuation
 * through withContext on the IO dispatcher. Its invokeSuspend fetches, sorts and maps the list,
 * and it turns any exception into a logged error result. getRefreshKey derives the restart key
 * from the anchor position that the paging library reports.
 */
package communitycontent;

import java.util.ArrayList;
import java.util.Comparator;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import androidx.paging.PagingState;
import androidx.paging.PagingSource;
import kotlinx.coroutines.Dispatchers;

import app.feed.ConversationTarget;
import kotlin.comparisons.ComparisonsKt;
import kotlinx.coroutines.BuildersKt;
import timber.log.Timber;
import app.messaging.Conversation;
import app.messaging.ConversationSummary;
import app.messaging.ProductArea;
import app.ui.AppUtils;
import app.wire.OSAdapter;

public final class BookmarksPagingSource extends PagingSource<Long, ConversationTarget> {
    @Override
    public Long getRefreshKey(PagingState state) {
        // Before any anchor is known, a refresh starts from key 0. Otherwise the anchor position
        // itself becomes the key, so anchor 12 gives 12L.
        Integer anchorPosition = state.getAnchorPosition();
        return anchorPosition == null ? 0L : (long) anchorPosition.intValue();
    }

    @Override
    public Object load(PagingSource.LoadParams params, Continuation continuation) {
        // The lambda is built with a null completion because withContext supplies the caller's
        // continuation. Running on the IO dispatcher keeps the conversation lookup and the sort
        // off the main thread.
        return BuildersKt.withContext(Dispatchers.getIO(), new LoadPostsContinuation(null), continuation);
    }

    @DebugMetadata(c = "io.society.ui.communities.communitylist.BookmarksPostSummaryListPagingSource$load$2", f = "PostSummaryListPagingSource.kt", l = {}, m = "invokeSuspend")
    public static final class LoadPostsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
        @Override // kotlin.jvm.functions.Function2
        public Object invoke(Object o, Object o1) {
            // The scope argument is not read. A fresh instance is bound to the given continuation
            // and its body runs at once with Unit as the resumed value.
            CoroutineScope scope = (CoroutineScope) o;
            Continuation continuation = (Continuation) o1;
            return new LoadPostsContinuation(continuation).invokeSuspend(Unit.INSTANCE);
        }

        @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
        public final Object invokeSuspend(Object o) {
            AppUtils.throwIfFailure(o);
            PagingSource.LoadResult result;
            try {
                // PostSortComparator puts the largest modifiedTime first, so the page opens with
                // the most recently changed post.
                Iterable bookmarkedConversations = CollectionsKt.sortedWith(OSAdapter.getInstance().getConversationsByType(ProductArea.post), new PostSortComparator<>());
                // This is only a capacity hint: the source size when the sorted result is a
                // Collection, or 10 otherwise.
                ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bookmarkedConversations, 10));
                for (Conversation conversation : (Iterable<Conversation>) bookmarkedConversations) {
                    items.add(new ConversationTarget.PostSummary(new ConversationSummary(conversation, false)));
                }
                // Both keys are null, so the whole list forms a single page and the paging library
                // requests nothing before or after it.
                result = new PagingSource.LoadResult.Page<>(items, null, null);
            } catch (Exception exception) {
                Timber.e(exception);
                result = new PagingSource.LoadResult.Error<>(exception);
            }
            return result;
        }

        public LoadPostsContinuation(Continuation<? super LoadPostsContinuation> continuation) {
            // Arity 2 matches Function2: a scope plus a continuation.
            super(2, (Continuation<Object>) continuation);
        }

        @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
        public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
            return (Continuation<Unit>) (Continuation) new LoadPostsContinuation((Continuation) continuation);
        }

        /** Orders posts by their time field, newest first. */
        public static final class PostSortComparator<T> implements Comparator {
            @Override // java.util.Comparator
            public final int compare(Object first, Object second) {
                // The arguments are swapped so that descending order comes out. For times 5 and 9,
                // comparing (5, 9) returns a positive value, so the post with time 9 is placed
                // first.
                return ComparisonsKt.compareValues(((Conversation) second).modifiedTime, ((Conversation) first).modifiedTime);
            }
        }
    }
}

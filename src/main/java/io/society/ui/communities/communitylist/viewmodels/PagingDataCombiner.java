/*
 * Combining function for the community list: from the latest PagingData and the current filter
 * function, it returns a PagingData that keeps only the items the filter accepts. invoke creates a
 * fresh instance for each call, stores both values in it and runs invokeSuspend at once, which
 * never suspends.
 */
package io.society.ui.communities.communitylist.viewmodels;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import androidx.paging.PagingDataTransforms;

import androidx.paging.PagingData;

import kotlin.ResultKt;

@DebugMetadata(
        c = "io.society.ui.communities.communitylist.viewmodels.CommunityListViewModel$pagingData$2",
        f = "CommunityListViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class PagingDataCombiner extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public Object pagingData;
    public Object filter;

    public PagingDataCombiner(Continuation<? super PagingDataCombiner> completion) {
        super(3, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object pagingData, Object filter, Object continuation) {
        var completion = (Continuation) continuation;
        var combiner = new PagingDataCombiner(completion);
        combiner.pagingData = pagingData;
        combiner.filter = filter;
        return combiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);
        // Runnable::run runs the per-item filter on the calling thread; each item gets a new
        // PagingFilter around the filter, and a true result keeps the item.
        return PagingDataTransforms.filter((PagingData) this.pagingData, Runnable::run, item -> (Boolean) new PagingFilter((Function1) this.filter, null).invoke(item, null));
    }
}

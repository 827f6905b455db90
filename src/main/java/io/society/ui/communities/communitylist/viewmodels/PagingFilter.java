/*
 * Per-item predicate for the community list filter: it casts the item to a Conversation and
 * returns whatever the wrapped function gives for its creator id. create copies the wrapped
 * function into a new instance that holds the item, and invoke runs that copy's invokeSuspend
 * directly, so the result comes back without suspending.
 */
package io.society.ui.communities.communitylist.viewmodels;

import app.messaging.Conversation;
import app.messaging.ConversationId;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

@DebugMetadata(
        c = "io.society.ui.communities.communitylist.viewmodels.CommunityListViewModel$pagingData$2$1",
        f = "CommunityListViewModel.kt",
        l = {},
        m = "invokeSuspend"
)
public final class PagingFilter extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object item;
    public final Function1<ConversationId, Boolean> filter;

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        var copy = new PagingFilter(this.filter, (Continuation) completion);
        copy.item = value;
        return (Continuation<Unit>) (Continuation) copy;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((PagingFilter) (Continuation) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);
        // Items must be Conversation objects; anything else fails the cast.
        var conversation = (Conversation) this.item;
        // The function's Boolean is returned unchanged; true keeps the conversation in the list.
        return this.filter.invoke(conversation.creator);
    }

    public PagingFilter(Function1<? super ConversationId, Boolean> filter, Continuation<? super PagingFilter> completion) {
        super(2, (Continuation) completion);
        this.filter = (Function1) filter;
    }
}

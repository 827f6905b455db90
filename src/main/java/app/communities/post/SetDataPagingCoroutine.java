/*
 * Suspend lambda that turns one ChunkRecord into a reply item by calling the adapter's
 * createReplyItem with the two ConversationId values captured at construction. The record reaches
 * the body through value: create stores its first argument there, and invokeSuspend reads it back.
 * invoke skips suspension entirely and builds the item at once from its own argument.
 */
package app.communities.post;

import app.messaging.ConversationId;
import app.transfer.ChunkRecord;
import app.ui.AppUtils;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.ui.communities.post.PostAdapter$setData$viewModelPagingData$1", f = "PostAdapter.kt", l = {}, m = "invokeSuspend")
public final class SetDataPagingCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PostAdapter adapter;

    public final ConversationId pagingData;
    public final ConversationId otherPagingData;

    // Holds the record for invokeSuspend; it stays null until create or invoke sets it, and a null
    // is passed straight on to createReplyItem.
    public Object value;


    public SetDataPagingCoroutine(PostAdapter postAdapter, ConversationId list, ConversationId list2, Continuation<? super SetDataPagingCoroutine> continuation) {
        super(2, (Continuation) continuation);

        this.adapter = postAdapter;
        this.pagingData = list;
        this.otherPagingData = list2;

    }


    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A fresh instance per call keeps each record in its own value field.
        SetDataPagingCoroutine coroutine = new SetDataPagingCoroutine(this.adapter, this.pagingData, this.otherPagingData, (Continuation<? super SetDataPagingCoroutine>)continuation);
        coroutine.value = obj;

        return (Continuation<Unit>) (Continuation) coroutine;

    }


    @Override
    public final Object invoke(Object obj, Object obj2) {
        ChunkRecord record = (ChunkRecord) obj;
        Continuation continuation = (Continuation) obj2;
        SetDataPagingCoroutine coroutine = new SetDataPagingCoroutine(this.adapter, this.pagingData, this.otherPagingData, continuation);
        coroutine.value = record;
        AppUtils.throwIfFailure(Unit.INSTANCE);
        return this.adapter.createReplyItem(this.pagingData, this.otherPagingData, (ChunkRecord) coroutine.value);
    }


    @Override
    public final Object invokeSuspend(Object receive) {
        // A failed resume value is rethrown here before any item is built.
        AppUtils.throwIfFailure(receive);
       return this.adapter.createReplyItem(this.pagingData, this.otherPagingData, (ChunkRecord)this.value);
    }
}

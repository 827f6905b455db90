/*
 * Coroutine body run when a connection is removed from a ConnectionListContract. If the owner's
 * view has no endpoints left, it shows the empty view. It then always reports the removed
 * connection to the dialogs. It carries the owner and the connection into each new instance that
 * create or invoke builds.
 */
package app.contracts;

import society.conversation.SocietyConversation;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.contracts.ConnectionListContract$removeConnection$1", f = "ConnectionListContract.kt", l = {}, m = "invokeSuspend")
public final class RemoveConnectionAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SocietyConversation connection;
    public final ConnectionListContract owner;

    public RemoveConnectionAction(ConnectionListContract owner, SocietyConversation connection, kotlin.coroutines.Continuation<? super RemoveConnectionAction> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new RemoveConnectionAction(this.owner, this.connection, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Runs the body at once on a fresh instance and ignores the scope argument.
        RemoveConnectionAction action = new RemoveConnectionAction(this.owner, this.connection, (kotlin.coroutines.Continuation) continuation);
        action.invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The endpoints are read when the body runs. If the removed connection is still listed at
        // that point, the empty view is not shown.
        if (this.owner.view.getEndpoints().isEmpty()) {
            this.owner.dialogs.showEmptyView();
        }
        // Runs whether or not the list is now empty, after any empty-view call.
        this.owner.dialogs.onConnectionRemoved(this.connection);
        return kotlin.Unit.INSTANCE;
    }
}

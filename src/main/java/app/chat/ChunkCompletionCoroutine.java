/*
 * Coroutine body run after a chunk is marked done. It passes the completed map to the chat view,
 * then sets busyState to true while any entry is FALSE, and to false once all entries are TRUE or
 * the map is empty. invoke runs the body at once on a fresh instance, and create builds a copy
 * bound to a new continuation.
 */
package app.chat;

import app.contract.MainView;

import app.ui.AppUtils;

import io.society.viewmodels.chat.ChatViewModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import app.message2.ChunkId;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$createChunkListener$3$chunkCreationComplete$3", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class ChunkCompletionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel viewModel;
    public final HashMap<ChunkId, Boolean> completed;

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;
        ChunkCompletionCoroutine coroutine = new ChunkCompletionCoroutine(viewModel, completed, continuation1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Boolean bool;
        AppUtils.throwIfFailure(obj);
        MainView view = viewModel.chatView;
        if (view != null) {
            view.updateCompletion(completed);
        }
        Collection<Boolean> values = completed.values();
        // Worked through: {a=TRUE, b=FALSE} stops at b and leaves bool FALSE, so busy stays true;
        // {a=TRUE} or an empty map yields TRUE, so busy becomes false.
        if (!values.isEmpty()) {
            Iterator<Boolean> it = values.iterator();
            while (true) {
                if (!it.hasNext()) {
                    bool = Boolean.TRUE;
                    break;
                }
                Boolean next = it.next();
                if (!next) {
                    bool = Boolean.FALSE;
                    break;
                }
            }
        } else {
            bool = Boolean.TRUE;
        }
        // Stays busy while any chunk is still incomplete.
        viewModel.busyState.setValue(Boolean.valueOf(!bool.booleanValue()));
        return Unit.INSTANCE;
    }

    public ChunkCompletionCoroutine(ChatViewModel chatViewModel, HashMap<ChunkId, Boolean> hashMap, Continuation<? super ChunkCompletionCoroutine> continuation) {
        // Arity 2 matches the Function2 shape, and the continuation is the completion this
        // SuspendLambda resumes.
        super(2, (Continuation) continuation);
        this.viewModel = chatViewModel;
        this.completed = hashMap;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ChunkCompletionCoroutine(viewModel, completed, (Continuation) continuation);
    }
}

/*
 * Coroutine body that hands the shared completed map to chatView.updateChunkStatus and then sets
 * busyState to true. ChunkCompletionCoroutine and ChunkFailedCoroutine are the ones that lower
 * busyState again. Because the map is kept by reference, later entries written by
 * ChatChunkListener.onSkip land in the same object the view received.
 */
package app.chat;

import app.contract.MainView;

import io.society.viewmodels.chat.ChatViewModel;

import java.util.HashMap;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import app.ui.AppUtils;

import app.message2.ChunkId;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$createChunkListener$2", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class SetChunkCompletedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel model;
    public final HashMap<ChunkId, Boolean> completed;

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;
        SetChunkCompletedCoroutine coroutine = new SetChunkCompletedCoroutine(model, completed, continuation1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        MainView view = model.chatView;
        if (view != null) {
            view.updateChunkStatus(completed);
        }
        // busyState is raised even when no view is attached, so the busy state does not depend on
        // whether a view is present.
        model.busyState.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public SetChunkCompletedCoroutine(ChatViewModel chatViewModel, HashMap<ChunkId, Boolean> hashMap, Continuation<? super SetChunkCompletedCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.model = chatViewModel;
        this.completed = hashMap;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SetChunkCompletedCoroutine(model, completed, (Continuation) continuation);
    }
}

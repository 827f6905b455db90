/*
 * Coroutine body that forwards an upload percentage to the chat view; ChatChunkListener.onChunk
 * launches one for each reported chunk. The percent is fixed at construction and copied into each
 * new instance made by invoke or create. busyState is left unchanged.
 */
package app.chat;

import app.contract.MainView;

import io.society.viewmodels.chat.ChatViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import app.ui.AppUtils;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$createChunkListener$3$chunkCreated$2$3", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class ChunkCreatedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel viewModel;
    public final int percent;

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;
        ChunkCreatedCoroutine coroutine = new ChunkCreatedCoroutine(viewModel, percent, continuation1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        MainView view = viewModel.chatView;
        // A null chatView means no screen is attached; the progress value is then dropped, not
        // queued.
        if (view != null) {
            view.showProgress(percent);
        }
        return Unit.INSTANCE;
    }

    // percent is stored as given with no clamping here, so a value outside 0 to 100 reaches
    // showProgress unchanged.
    public ChunkCreatedCoroutine(ChatViewModel chatViewModel, int percent, Continuation<? super ChunkCreatedCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = chatViewModel;
        this.percent = percent;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ChunkCreatedCoroutine(viewModel, percent, (Continuation) continuation);
    }
}

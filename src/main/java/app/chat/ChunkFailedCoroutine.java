/*
 * Coroutine body launched by ChatChunkListener.onBegin for a tracked chunk. It shows the generic
 * error string on the chat view when one is attached, then clears busyState. It does not consult
 * the completed map, so one failed chunk ends the busy state even while other chunks are still
 * pending. invoke and create each build a fresh instance around the given continuation.
 */
package app.chat;

import app.contract.MainView;

import app.ui.AppUtils;

import io.society.R;
import io.society.viewmodels.chat.ChatViewModel;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;

import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "io.society.viewmodels.chat.ChatViewModel$createChunkListener$3$chunkCreationFailed$4", f = "ChatViewModel.kt", l = {}, m = "invokeSuspend")
public final class ChunkFailedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatViewModel viewModel;

    @Override
    public Object invoke(Object scope, Object continuation) {
        Continuation continuation1 = (Continuation) continuation;
        ChunkFailedCoroutine coroutine = new ChunkFailedCoroutine(viewModel, continuation1);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AppUtils.throwIfFailure(obj);
        MainView view = viewModel.chatView;
        if (view != null) {
            view.showError(R.string.error);
        }
        // This runs whether or not a view is attached.
        viewModel.busyState.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }

    public ChunkFailedCoroutine(ChatViewModel chatViewModel, Continuation<? super ChunkFailedCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = chatViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ChunkFailedCoroutine(viewModel, (Continuation) continuation);
    }
}

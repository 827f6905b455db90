package app.conference;

import android.view.View;

import coroutines.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * The block that ConferenceBindingImpl launches when the end-call button is clicked: runs endCallClickedViewModelCoroutine.
 */
public final class EndCallClickedViewModelCoroutine extends SuspendCall {
    private final ConferenceCallHandlerViewModel viewModel;
    private final View view;

    public EndCallClickedViewModelCoroutine(ConferenceCallHandlerViewModel viewModel, View view, Continuation<? super EndCallClickedViewModelCoroutine> continuation) {
        super(continuation);
        this.viewModel = viewModel;
        this.view = view;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EndCallClickedViewModelCoroutine(viewModel, view, continuation);
    }

    @Override
    protected Object call() {
        return EndCallClickedViewModelCoroutineKt.endCallClickedViewModelCoroutine(viewModel, view, this);
    }
}

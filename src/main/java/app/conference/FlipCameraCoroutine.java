package app.conference;

import android.view.View;

import coroutines.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * The block that ConferenceBindingImpl launches when the switch-camera button is clicked: runs flipCameraCoroutine.
 */
public final class FlipCameraCoroutine extends SuspendCall {
    private final ConferenceCallHandlerViewModel viewModel;
    private final View view;

    public FlipCameraCoroutine(ConferenceCallHandlerViewModel viewModel, View view, Continuation<? super FlipCameraCoroutine> continuation) {
        super(continuation);
        this.viewModel = viewModel;
        this.view = view;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FlipCameraCoroutine(viewModel, view, continuation);
    }

    @Override
    protected Object call() {
        return FlipCameraCoroutineKt.flipCameraCoroutine(viewModel, view, this);
    }
}

package app.normebex.continuations;

import coroutines.SuspendCall;

import kotlin.coroutines.Continuation;

import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;

/**
 * The block that NormeBexReceiveViewModel launches to refresh its lists: runs refreshData.
 */
public final class NormeBexReceiveRefreshContinuation extends SuspendCall {
    private final NormeBexReceiveViewModel model;

    public NormeBexReceiveRefreshContinuation(NormeBexReceiveViewModel model, Continuation<? super NormeBexReceiveRefreshContinuation> continuation) {
        super(continuation);
        this.model = model;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NormeBexReceiveRefreshContinuation(model, continuation);
    }

    @Override
    protected Object call() {
        return NormeBexReceiveRefreshContinuationKt.refreshData(model, this);
    }
}

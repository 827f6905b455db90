package app.normebex.continuations;

import coroutines.SuspendCall;

import kotlin.coroutines.Continuation;

import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel;

/**
 * The block that NormeBexSendingViewModel launches to refresh its lists: runs refreshData.
 */
public final class NormeBexSendingRefreshContinuation extends SuspendCall {
    private final NormeBexSendingViewModel model;

    public NormeBexSendingRefreshContinuation(NormeBexSendingViewModel model, Continuation<? super NormeBexSendingRefreshContinuation> continuation) {
        super(continuation);
        this.model = model;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NormeBexSendingRefreshContinuation(model, continuation);
    }

    @Override
    protected Object call() {
        return NormeBexSendingRefreshContinuationKt.refreshData(model, this);
    }
}

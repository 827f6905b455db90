package app.normebex.continuations;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;

/**
 * The block that NormeBexReceiveViewModel launches to refresh its lists: runs refreshData.
 */
public final class NormeBexReceiveRefreshContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    private final NormeBexReceiveViewModel model;

    private int label;

    public NormeBexReceiveRefreshContinuation(NormeBexReceiveViewModel model, Continuation<? super NormeBexReceiveRefreshContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.model = model;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NormeBexReceiveRefreshContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NormeBexReceiveRefreshContinuation(model, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = NormeBexReceiveRefreshContinuationKt.refreshData(model, this);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(obj);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}

package app.conference;

import android.view.View;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The block that ConferenceBindingImpl launches when the end-call button is clicked: runs endCallClickedViewModelCoroutine.
 */
public final class EndCallClickedViewModelCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    private final ConferenceCallHandlerViewModel viewModel;
    private final View view;

    private int label;

    public EndCallClickedViewModelCoroutine(ConferenceCallHandlerViewModel viewModel, View view, Continuation<? super EndCallClickedViewModelCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EndCallClickedViewModelCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new EndCallClickedViewModelCoroutine(viewModel, view, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = EndCallClickedViewModelCoroutineKt.endCallClickedViewModelCoroutine(viewModel, view, this);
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

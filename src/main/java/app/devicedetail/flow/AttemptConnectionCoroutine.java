/*
 * Coroutine block that tells the view model's miviVia to connect to one endpoint. It keeps the
 * model and the endpoint ID so that create can copy them into a fresh instance. invoke builds that
 * instance and runs its body at once.
 */
package app.devicedetail.flow;

import app.endpoint.EndpointID;
import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import io.society.ui.devicelist.viewmodels.DeviceListViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine body that asks the model's miviVia to connect to userId. It has no suspension
 * points, so one call to invokeSuspend runs it to the end.
 */
@DebugMetadata(c = "io.society.ui.devicelist.viewmodels.DeviceListViewModel$attemptConnection$1", f = "DeviceListViewModel.kt", l = {}, m = "invokeSuspend")
public final class AttemptConnectionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final DeviceListViewModel model;

    public final EndpointID userId;

    public AttemptConnectionCoroutine(DeviceListViewModel model, EndpointID userId, Continuation<? super AttemptConnectionCoroutine> completion) {
        super(2, (Continuation)completion);
        this.model = model;
        this.userId = userId;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Builds a new instance with the same model and userId and a new completion. The scope
        // argument is ignored, because the body never uses it.
        return (Continuation<Unit>)(Continuation)new AttemptConnectionCoroutine(model, userId, (Continuation)completion);
    }

    @Override
    public Object invoke(Object coroutineScope, Object completion) {
        CoroutineScope coroutineScope2 = (CoroutineScope)coroutineScope;
        Continuation continuation2 = (Continuation)completion;
        // Runs the body in the same call and returns its result, which is always Unit.INSTANCE.
        return ((AttemptConnectionCoroutine)(Continuation)create(coroutineScope2, continuation2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the incoming result holds a failure, so connectTo is not called after an
        // error.
        ResultKt.throwOnFailure(result);
        this.model.miviVia.connectTo(this.userId);
        return Unit.INSTANCE;
    }

}

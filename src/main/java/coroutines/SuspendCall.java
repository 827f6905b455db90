package coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * A block that Java code launches as a suspend lambda and that runs one suspend call: starts the call,
 * returns if it suspends, and finishes when it is resumed. Subclasses hold the call's arguments and
 * make fresh copies of themselves in create.
 */
public abstract class SuspendCall extends SuspendLambda implements Function2<Object, Object, Object> {
    private int label;

    protected SuspendCall(Continuation<?> continuation) {
        super(2, (Continuation) continuation);
    }

    /** The suspend call, with this block as its continuation. */
    protected abstract Object call();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SuspendCall) (Continuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = call();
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

package app.normebex.continuations;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.message2.Envelope;
import app.messaging.Conversation;
import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;

/**
 * The block that NormeBexReceiveViewModel launches when a drop completes: runs doBigHack.
 */
public final class NormeBexBigHackContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    private final NormeBexReceiveViewModel model;
    private final Envelope rootChunk;
    private final Conversation conversation;

    private int label;

    public NormeBexBigHackContinuation(NormeBexReceiveViewModel model, Envelope rootChunk, Conversation conversation, Continuation<? super NormeBexBigHackContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.model = model;
        this.rootChunk = rootChunk;
        this.conversation = conversation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NormeBexBigHackContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NormeBexBigHackContinuation(model, rootChunk, conversation, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = NormeBexBigHackContinuationKt.doBigHack(model, rootChunk, conversation, this);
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

package app.invite;

import app.contracts.ChatSettingsFragmentContract;
import app.contracts.ConversationImageUpdate;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * A picked conversation image: stored as the conversation's image in the contract's scope
 * (ConversationImageUpdate does the work on the IO dispatcher).
 */
public final class UpdateImageJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ChatSettingsFragmentContract contract;
    public final byte[] imageBytes;
    public int label;

    public UpdateImageJob(ChatSettingsFragmentContract contract, byte[] imageBytes, Continuation<? super UpdateImageJob> continuation) {
        super(2, (Continuation) continuation);
        this.contract = contract;
        this.imageBytes = imageBytes;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = new ConversationImageUpdate(contract, imageBytes).updateConversationImage(this);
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

    @Override
    public Continuation<Unit> create(Object object, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new UpdateImageJob(contract, imageBytes, (Continuation<? super UpdateImageJob>) continuation);
    }

    @Override
    public Object invoke(Object o, Object continuation) {
        return ((UpdateImageJob) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}

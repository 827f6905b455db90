package app.invite;

import app.contracts.ChatSettingsFragmentContract;
import app.contracts.RemoveEndpointCoroutineKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import society.conversation.Conversation;

/**
 * The confirm button of the remove dialog: takes the member out of the conversation in the
 * contract's scope (removeEndpointCoroutine marks the row, removes the member, then unmarks it).
 */
public final class RemoveSubscriberJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Conversation item;
    public final ChatSettingsFragmentContract contract;
    public int label;

    public RemoveSubscriberJob(Conversation item, ChatSettingsFragmentContract contract, Continuation<? super RemoveSubscriberJob> continuation) {
        super(2, (Continuation) continuation);
        this.item = item;
        this.contract = contract;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = RemoveEndpointCoroutineKt.removeEndpointCoroutine(contract, item, this);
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
        return (Continuation<Unit>) (Continuation) new RemoveSubscriberJob(item, contract, (Continuation<? super RemoveSubscriberJob>) continuation);
    }

    @Override
    public Object invoke(Object o, Object continuation) {
        return ((RemoveSubscriberJob) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}

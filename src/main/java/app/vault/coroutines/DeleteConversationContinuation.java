package app.vault.coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import conversation.ConversationItem;
import io.society.viewmodels.vault.VaultListViewModel;

/**
 * The block that VaultItemActions launches to delete a vault: runs deleteConversationContinuation.
 */
public final class DeleteConversationContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    private final VaultListViewModel viewModel;
    private final ConversationItem conversation;

    private int label;

    public DeleteConversationContinuation(VaultListViewModel viewModel, ConversationItem conversation, Continuation<? super DeleteConversationContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.conversation = conversation;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteConversationContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteConversationContinuation(viewModel, conversation, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = DeleteConversationContinuationKt.deleteConversationContinuation(viewModel, conversation, this);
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

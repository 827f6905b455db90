package app.vault.coroutines;

import coroutines.SuspendCall;

import kotlin.coroutines.Continuation;

import conversation.ConversationItem;
import io.society.viewmodels.vault.VaultListViewModel;

/**
 * The block that VaultItemActions launches to delete a vault: runs deleteConversationContinuation.
 */
public final class DeleteConversationContinuation extends SuspendCall {
    private final VaultListViewModel viewModel;
    private final ConversationItem conversation;

    public DeleteConversationContinuation(VaultListViewModel viewModel, ConversationItem conversation, Continuation<? super DeleteConversationContinuation> continuation) {
        super(continuation);
        this.viewModel = viewModel;
        this.conversation = conversation;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteConversationContinuation(viewModel, conversation, continuation);
    }

    @Override
    protected Object call() {
        return DeleteConversationContinuationKt.deleteConversationContinuation(viewModel, conversation, this);
    }
}

/*
 * Dialog listener for one conversation in the vault list. Only the negative choice acts: it
 * launches a coroutine in the view model's scope that deletes that conversation.
 */
package app.conversations;

import conversation.ConversationItem;

import io.society.viewmodels.vault.VaultListViewModel;

import app.vault.coroutines.DeleteConversationContinuation;

import ui.signet.SignetDialogs;

public final class VaultItemActions implements SignetDialogs.DialogListener {
    public final VaultListViewModel viewModel;
    public final ConversationItem conversation;
    public VaultItemActions(VaultListViewModel viewModel, ConversationItem conversation) {
        this.viewModel = viewModel;
        this.conversation = conversation;
    }

    /**
     * Positive and neutral choices are left empty, so only the negative choice changes any data.
     */
    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
        // EmptyCoroutineContext adds nothing to the scope's own context, and
        // CoroutineStart.DEFAULT schedules the block right away.
        VaultListViewModel viewModel = this.viewModel;
        ConversationItem conversation = this.conversation;
        // Deletes the conversation in the view model's coroutine scope.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DeleteConversationContinuation(viewModel, conversation, null));
    }

    @Override
    public void onNeutral() {
    }
}

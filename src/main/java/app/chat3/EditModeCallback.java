/*
 * Switches the chat input area between editing an existing message and composing a new one.
 * Entering edit mode shows the cancel button and sets the input title to the edit text. Leaving it
 * hides the button, restores the new-message title, then clears the pending attachments and the
 * message input held by the fragment's view model. Both methods look the views up through
 * contentView on every call, so they must run while that view exists.
 */
package app.chat3;

import android.view.View;
import android.widget.TextView;

import app.chat.EditModeListener;
import app.contract.MainView;
import app.util3.ViewExtensionsKt;

import io.society.R;
import io.society.ui.conversation.normal.ChatFragment;
import io.society.viewmodels.chat.ChatViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class EditModeCallback implements EditModeListener {
    public final ChatFragment fragment;

    public EditModeCallback(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public void onEditModeEntered() {
        View btnCancelEditMessage = null;
        View view = this.fragment.contentView;
        if (view != null) {
            btnCancelEditMessage = view.findViewById(R.id.btnCancelEditMessage);
        }
        // If contentView is null the lookup is skipped and this check throws, so the method fails
        // rather than silently skipping the UI update.
        Intrinsics.checkNotNullExpressionValue(btnCancelEditMessage, "btnCancelEditMessage");
        ViewExtensionsKt.setVisible(btnCancelEditMessage);
        View view2 = this.fragment.contentView;
        ((TextView) (view2 != null ? view2.findViewById(R.id.tvInputMessageTitle) : null)).setText(R.string.conversation_edit_message);
    }

    @Override
    public void onEditModeExited() {
        View btnCancelEditMessage = null;
        View view = this.fragment.contentView;
        if (view != null) {
            btnCancelEditMessage = view.findViewById(R.id.btnCancelEditMessage);
        }
        Intrinsics.checkNotNullExpressionValue(btnCancelEditMessage, "btnCancelEditMessage");
        ViewExtensionsKt.setGone(btnCancelEditMessage);
        View view2 = this.fragment.contentView;
        ((TextView) (view2 == null ? null : view2.findViewById(R.id.tvInputMessageTitle))).setText(R.string.conversation_new_message);
        // chatViewModel is a late-initialized property, and reading it before assignment throws
        // the uninitialized-property exception.
        ChatViewModel chatViewModel = this.fragment.chatViewModel;
        if (chatViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chatViewModel");
            throw null;
        }
        // Attachments are cleared before the text; a null chatView skips only the text clearing,
        // never the attachment clearing.
        chatViewModel.interactor.attachments.clear();
        MainView chatView = chatViewModel.chatView;
        if (chatView != null) {
            chatView.clearMessageInput();
        }
    }
}

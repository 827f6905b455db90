/*
 * Click handler for the create-conversation screen whose behavior is picked by the type given at
 * construction. Type 0 reads the name and description fields and hands them to the fragment's
 * presenter, which either opens member selection when no members are chosen yet or creates the
 * conversation. Any other type just finishes the hosting activity. The fragment's view, presenter,
 * conversation type and error messages are read at click time, not captured when the listener is
 * built.
 */
package app.chat.coroutines;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import io.society.R;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

import java.util.Map;

import app.contract.ChatView;
import app.contracts.CreateConversationPresenter;
import app.messaging.ProductArea;
import io.society.ui.conversation.CreateConversationFragment;

import text.StringUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ConversationClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for the create action, any other value for closing.
     */
    public final int type;

    public final CreateConversationFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                CreateConversationFragment fragment = this.fragment;
                int i2 = (CreateConversationFragment.NO_MEMBERS_LIMIT);
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // The name stays null when the field is blank, so an all-whitespace name such as "
                // " reaches the presenter as null rather than as text.
                String str = null;
                if (!StringUtils.isBlank(String.valueOf(((TextInputEditText) ((CreateConversationFragment) fragment).requireView().findViewById(R.id.etCreateConversationNameConversation)).getText()))) {
                    str = String.valueOf(((TextInputEditText) ((CreateConversationFragment) fragment).requireView().findViewById(R.id.etCreateConversationNameConversation)).getText());
                }
                CreateConversationPresenter createConversationPresenter = fragment.presenter;
                if (createConversationPresenter != null) {
                    // Unlike the name, the description is passed as-is, so an empty field yields
                    // an empty string, not null.
                    String description = String.valueOf(((MiviViaEditText) ((CreateConversationFragment) fragment).requireView().findViewById(R.id.etCreateConversationDescription)).getText());
                    ProductArea conversationType = ((CreateConversationFragment) fragment).conversationType;
                    // An unset conversation type fails with an uninitialized-property exception
                    // instead of silently doing nothing.
                    if (conversationType == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("type");
                        throw null;
                    }
                    Map errors = (Map) fragment.errorMessages.getValue();
                    Intrinsics.checkNotNullParameter(errors, "errors");
                    // Only ordinals 0 and 4 act; for any other conversation type the click is
                    // ignored after the checks above.
                    int ordinal = conversationType.ordinal();
                    if (ordinal == 0) {
                        // With no members chosen, the click first opens member selection and
                        // carries the typed name and description forward; nothing happens if the
                        // presenter has no view attached.
                        if (createConversationPresenter.getMembers().isEmpty()) {
                            ChatView chatView = createConversationPresenter.getChatView();
                            if (chatView != null) {
                                chatView.openMemberSelection(str, description);
                                return;
                            }
                            return;
                        }
                        // Creates a messaging conversation with the typed description.
                        createConversationPresenter.createConversation(str, description, ProductArea.messaging, errors);
                        return;
                    }
                    // Same flow as ordinal 0, but the conversation is created under
                    // ProductArea.scif.
                    if (ordinal == 4) {
                        if (createConversationPresenter.getMembers().isEmpty()) {
                            ChatView chatView2 = createConversationPresenter.getChatView();
                            if (chatView2 != null) {
                                chatView2.openMemberSelection(str, description);
                                return;
                            }
                            return;
                        }
                        createConversationPresenter.createConversation(str, description, ProductArea.scif, errors);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any type other than 0 closes the screen by finishing the activity; a fragment
                // detached from its activity does nothing.
                Fragment fragment2 = this.fragment;
                int i3 = (CreateConversationFragment.NO_MEMBERS_LIMIT);
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Activity activity = fragment2.getActivity();
                if (activity != null) {
                    activity.finish();
                    break;
                }
                break;
        }
    }

    public ConversationClickListener(CreateConversationFragment createConversationFragment, int i2) {
        this.type = i2;
        this.fragment = createConversationFragment;
    }
}

package app.contract;

import java.util.List;

import androidx.annotation.StringRes;

import app.endpoint.EndpointID;
import app.endpoint.EndpointItem;
import app.intent.VibrationHelper;
import conversation.ConversationItem;

/**
 * The conversation list screen as its view model drives it: the list's items, its empty state,
 * the refresh indicator, and the messages and dialogs it shows.
 */
public interface ChatListView extends InformationView {
    /** The user's endpoint is known: the list can be built. */
    void onEndpointReady(EndpointID myEndpointID);

    void showSelection(List<EndpointItem> selectedEndpoints);

    void showRefreshing();

    void hideRefreshing();

    void showErrorDialog();

    void showMessage(@StringRes int s);

    /** Hides the list and shows the empty state. */
    void showEmptyState();

    /** Hides the empty state and shows the list. */
    void showConversations();

    /** After an item was added the list is no longer empty: it is shown in place of the empty state. */
    default void updateEmptyState() {
        showConversations();
    }

    /** Puts the conversations in the list in place of the ones it shows. */
    void setConversations(List<ConversationItem> conversations);

    /** Rebinds the conversation's row with its new state. */
    void updateConversation(ConversationItem conv);

    /** Adds a conversation that the list does not show yet. */
    void deleteConversation(ConversationItem conv);

    /** Takes the conversation's row off the list. */
    void removeConversation(ConversationItem conv);

    void updateRedDot();

    void showFeedback(VibrationHelper.VibrationPattern pattern);
}

package app.contract;

import java.util.List;

import app.endpoint.NodeSettings;
import app.messaging.ConversationId;

import society.conversation.Conversation;

/**
 * Conversation list screen that can also show an image, a key dialog, endpoints and a loading
 * state.
 */
public interface ChatView {
    void showConversations(List<? extends Conversation> conversations);

    void showImage(byte[] bytes);

    void showKeyDialog(String key, String message);

    void showError(String message);

    void showEndpoints(List<NodeSettings> endpoints);

    void openConversation(ConversationId encodedConvId);

    void showInfo(String message);

    void hideLoading();

    void showLoading();

    /**
     * No member is chosen yet: the user picks the members of the conversation that the typed name
     * and description are to create.
     */
    void openMemberSelection(String name, String description);
}

package app.contract;

import java.util.List;

import app.messaging.ConversationId;

import society.conversation.SocietyConversation;

/**
 * List screen contract; showEmpty and hideEmpty switch the empty state separately.
 */
public interface ListView2 {
    void showConversations(List<SocietyConversation> list);

    void showEmpty();

    void hideEmpty();

    void showError(String text);

    void openConversation(ConversationId societyID);

    void close();
}

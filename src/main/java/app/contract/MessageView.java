package app.contract;

import java.util.List;

import society.conversation.SocietyConversation;

/**
 * Offers both full replacement through showConversations and incremental add, update and remove.
 */
public interface MessageView {
    void showConversations(List<SocietyConversation> societyConnections);

    void hideLoading();

    void showEmpty();

    void addConversation(SocietyConversation societyItem);

    void updateConversation(SocietyConversation item);

    void removeConversation(SocietyConversation item);

    void showLoading();

    void close();

    void showError(String message);
}

/*
 * Declares a screen of conversation items: loading and error display, list changes one item at a
 * time or wholesale through showItems, scrolling, opening an endpoint and closing.
 */
package app.contract;

import java.util.List;

import app.endpoint.EndpointID;

import conversation.ConversationItem;

public interface ThreadView {
    void showError(String message);

    void hideLoading();

    void showLoading();

    void openEndpoint(EndpointID endpoint);

    void close();

    void addItem(ConversationItem conversationItem);

    void scrollToBottom();

    void clearItems();

    void updateItem(ConversationItem conversationItem);

    void removeItem(ConversationItem conversationItem);

    void showItems(List<ConversationItem> conversationItems);
}

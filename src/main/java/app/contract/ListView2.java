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

    /** Closes the screen (its conversation is gone). */
    void finish();

    /** Shows the conversation's title in the screen's toolbar. */
    void setToolbarTitle(String title);

    /** Shows the conversation's members as chips in the screen's toolbar. */
    void setSubscribers(List<SocietyConversation> subscribers);

    // What ChatActivity implements besides: the view model reports the screen ready, a load error
    // closes it, and its menu opens the conversation's settings.

    void onReady();

    void showLoadError();

    void openSettings();
}

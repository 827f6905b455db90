package app.contract;

import java.util.List;

import society.conversation.SocietyConversation;

/**
 * Offers both full replacement through setConnections and incremental add, update and remove.
 */
public interface MessageView {
    // The connection list, the one screen that fulfils this view, does its work under these
    // names.

    void setConnections(List<SocietyConversation> connections);

    void showEmptyState();

    void showConnections();

    void addConnection(SocietyConversation connection);

    void updateConnection(SocietyConversation connection);

    void onConnectionRemoved(SocietyConversation connection);

    void showRefreshing();

    void hideRefreshing();

    void showNewConnectionsInfo(String source);

    // The names ConnectionListContract and its fetch and remove steps call.

    /** Shows the information dialog under the given tag. */
    default void showInformationDialog(String tag) {
        showNewConnectionsInfo(tag);
    }

    /** The same dialog under the name the list's information button calls (DispatchingClickListener). */
    default void showDialog(String tag) {
        showInformationDialog(tag);
    }

    /** Empties the list before a fresh one is shown. */
    default void clearConnections() {
        setConnections(new java.util.ArrayList<>());
    }

    /** Shows a freshly fetched list in place of the old one. */
    default void showConnections(List<SocietyConversation> connections) {
        setConnections(connections);
        showConnections();
    }

    default void showEmptyView() {
        showEmptyState();
    }
}

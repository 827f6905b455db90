/*
 * Delivers one ConversationChangeEvent to the listener passed to accept, with the mode set at
 * construction picking the callback and the event fields it reads. Modes 0, 1, 2 and 4 expect a
 * ConversationListener (changed, deleted, vault changed, vote changed). Modes 3 and 5 and any
 * other value expect a TreeListener (attach, detach, move). Each notify helper catches any
 * Exception the listener throws and logs it at SEVERE, so when this runs over many listeners, one
 * that fails does not stop the rest.
 */
package app.messaging;

import java.util.function.Consumer;
import java.util.logging.Level;

public final class EventNotifier implements Consumer {
    public final int mode;
    public final ConversationChangeEvent event;

    public EventNotifier(ConversationChangeEvent conversationChangeEvent, int mode) {
        this.mode = mode;
        // The switch has only a default arm, so the event is stored for every mode.
        switch (mode) {
            default: {
                this.event = conversationChangeEvent;
            }
        }
    }

    private void notifyMovedEvent(TreeListener treeListener) {
        try {
            // The move callback gets only the vault node; its other two arguments are always null.
            treeListener.onMove(this.event.vaultNode, null, null);
        }
        catch (Exception exception) {
            ConversationManager.logger.log(Level.SEVERE, "Exception while processing vaultNodeMoved event", exception);
        }
    }

    private void notifyVoteChanged(ConversationListener conversationListener) {
        try {
            // Passes the conversation id with the current vote and the change delta.
            conversationListener.onVaultUpdated(this.event.conversationID, this.event.currentVote, this.event.deltaChange);
        }
        catch (Exception exception) {
            ConversationManager.logger.log(Level.SEVERE, "Exception while processing voteChanged event", exception);
        }
    }

    private void notifyChanged(ConversationListener conversationListener) {
        try {
            // Gets the whole conversation object, while the vault callbacks get only its id.
            conversationListener.onConversationChanged(this.event.conversation, this.event.changeType, this.event.target, this.event.messageIDs);
            return;
        }
        catch (Exception exception) {
            ConversationManager.logger.log(Level.SEVERE, "Exception while processing changed event", exception);
            return;
        }
    }

    private void notifyDeleted(ConversationListener conversationListener) {
        try {
            // Adds the affected messages as well as their ids, which the changed callback does not
            // get.
            conversationListener.onConversationDeleted(this.event.conversation, this.event.target, this.event.messages, this.event.messageIDs);
            return;
        }
        catch (Exception exception) {
            ConversationManager.logger.log(Level.SEVERE, "Exception while processing deleted event", exception);
            return;
        }
    }

    private void notifyVaultChanged(ConversationListener conversationListener) {
        try {
            conversationListener.onVaultChanged(this.event.conversationID, this.event.target, this.event.messages, this.event.messageIDs);
            return;
        }
        catch (Exception exception) {
            ConversationManager.logger.log(Level.SEVERE, "Exception while processing deleted event", exception);
            return;
        }
    }

    private void notifyVaultEvent(TreeListener treeListener) {
        try {
            treeListener.onDetach(this.event.vaultNode);
            return;
        }
        catch (Exception exception) {
            ConversationManager.logger.log(Level.SEVERE, "Exception while processing vaultDeleted event", exception);
            return;
        }
    }

    private void notifyVaultUpdateEvent(TreeListener treeListener) {
        try {
            treeListener.onAttach(this.event.vaultNode, this.event.changeType);
            return;
        }
        catch (Exception exception) {
            ConversationManager.logger.log(Level.SEVERE, "Exception while processing vaultChanged event", exception);
            return;
        }
    }

    /**
     * The cast happens here, outside the helpers' try blocks, so a listener of the wrong kind for
     * the mode throws ClassCastException and is not logged.
     */
    @Override
    public final void accept(Object object) {
        switch (this.mode) {
            case 0: {
                this.notifyChanged((ConversationListener)object);
                return;
            }
            case 1: {
                this.notifyDeleted((ConversationListener)object);
                return;
            }
            case 2: {
                this.notifyVaultChanged((ConversationListener)object);
                return;
            }
            case 3: {
                this.notifyVaultUpdateEvent((TreeListener)object);
                return;
            }
            case 4: {
                this.notifyVoteChanged((ConversationListener)object);
                return;
            }
            case 5: {
                this.notifyVaultEvent((TreeListener)object);
                return;
            }
        }
        // Mode 6 and any value outside 0 to 5 send the move event.
        this.notifyMovedEvent((TreeListener)object);
    }
}

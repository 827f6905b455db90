/*
 * Applies a per-item action tied to one conversation, chosen by the mode set at construction. Mode
 * 0 marks a subscriber as subscribed in the conversation's participants, stamped with the
 * conversation's current modified time. Mode 1 hands each conversation in a message key's peer
 * state to a PeerAction for that key, or detaches the key from this conversation when there is no
 * peer state, and then marks the message removed. Any other mode sends a put-message built from a
 * chunk record to the conversation's members.
 */
package app.messaging;

import app.dispatch.Message;
import app.endpoint.FederationID;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PeerState;
import java.util.function.Consumer;

public final class ItemHandler implements Consumer {
    public final int mode;
    public final Conversation conversation;

    public ItemHandler(Conversation conversation, int mode) {
        this.mode = mode;
        this.conversation = conversation;
    }

    @Override
    public final void accept(Object object) {
        switch (this.mode) {
            case 0: {
                Conversation conversation = this.conversation;
                FederationID subscriber = (FederationID) object;
                long time = conversation.modifiedTime;
                // modifiedTime only moves forward, and only when the registry reports
                // the subscriber as newly added.
                if (conversation.participants.markSubscribed(subscriber, time)) {
                    conversation.modifiedTime = Math.max(conversation.modifiedTime, time);
                }
                return;
            }
            case 1: {
                MessageKey messageKey = (MessageKey) object;
                PeerState peerState = MessageManager.getPeerState(messageKey);
                if (peerState != null) {
                    peerState.conversations.forEach(new PeerAction(messageKey, 0));
                } else {
                    ConversationManager.detachMessage(this.conversation, messageKey);
                }
                // Runs in both branches, so the key is marked removed whether or not a peer state
                // existed.
                MessageManager.markRemoved(messageKey, true);
                return;
            }
        }
        // The cast expects a ChunkRecord for every mode other than 0 and 1.
        ConversationManager.sendToMembers(this.conversation, Message.newPutMessage((ChunkRecord) object));
    }
}

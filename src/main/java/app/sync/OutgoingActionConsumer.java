/*
 * Turns each map entry visited with forEach into outgoing messages for one endpoint, all routed
 * through the synchronizer's sendVersionOrMessage. The kind chosen at construction fixes what the
 * key and value are cast to and which message is built. A mismatched map fails with
 * ClassCastException on its first entry. Kinds 1 and 10 and the default branch hold a nested map
 * as the value and fan it out through SubscriberConsumer, one message per inner entry.
 */
package app.sync;

import java.util.HashMap;
import java.util.function.BiConsumer;
import java.util.logging.Level;

import app.dispatch.Message;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.message2.ChunkId;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.model2.TrendTracker;
import app.transfer.ByteRange;
import app.transfer.MessageKey;

public final class OutgoingActionConsumer implements BiConsumer {
    private final DatabaseVersionSynchronizer synchronizer;
    private final EndpointID endpointId;
    private final int kind;

    OutgoingActionConsumer(DatabaseVersionSynchronizer outer, EndpointID endpointID, int kind) {
        super();
        this.kind = kind;
        synchronizer = outer;
        endpointId = endpointID;
    }

    @Override
    public void accept(Object o, Object o2) {
        switch (kind) {
            // Kinds 0 and 8 both revoke a federation relationship, using the value as its time.
            // They differ only in the boolean flag passed to newRevokeRelationship.
            case 0: {
                synchronizer.sendVersionOrMessage(endpointId, Message.newRevokeRelationship((FederationID) o, false, (Long) o2));
            }
            break;
            // The value maps message keys to times. Each inner entry becomes one delete-messages
            // message for this conversation, through SubscriberConsumer's default kind.
            case 1: {
                ((HashMap<MessageKey, Long>) o2).forEach(new SubscriberConsumer(synchronizer, endpointId, (ConversationId) o, 2));
            }
            break;
            // Conversation vote: the tracker's direction and lastSeen become the message's vote
            // type and timestamp.
            case 2: {
                {
                    var thread = (ConversationId) o;
                    var vote = (TrendTracker) o2;
                    Message m = new Message();
                    m.command = Message.Command.castMyVote;
                    m.thread = thread;
                    m.voteType = vote.direction;
                    m.timestamp = vote.lastSeen;
                    synchronizer.sendVersionOrMessage(endpointId, m);
                }
            }
            break;
            case 3: {
                    var awareness = (MarkerStats) o2;
                    synchronizer.sendVersionOrMessage(endpointId, Message.newSetMarkers((ConversationId) o, awareness.firstId, awareness.lastId));
                }
                break;
            // Message vote: the same tracker fields are used, but they go through newCastMyVote
            // with a null first argument and the message key.
            case 4:
                    var vote = (TrendTracker) o2;
                    synchronizer.sendVersionOrMessage(endpointId, Message.newCastMyVote(null, (MessageKey) o, vote.direction, vote.lastSeen));
                break;
            // Media marker: the ChunkId key becomes the hyperlink and the ByteRange value becomes
            // the attachment.
            case 5: {
                Message m = new Message();
                m.command = Message.Command.setMediaMarker;
                m.hyperlink = (ChunkId) o;
                m.attachment = (ByteRange) o2;
                synchronizer.sendVersionOrMessage(endpointId, m);
            }
            break;
            // Kinds 6 and 7 build the same conversation-plus-time message and differ only in their
            // command.
            case 6: {
                Message m = new Message();
                m.command = Message.Command.outcastConversation;
                m.thread = (ConversationId) o;
                m.timestamp = (Long) o2;
                synchronizer.sendVersionOrMessage(endpointId, m);
            }
            break;
            case 7: {
                Message m = new Message();
                m.command = Message.Command.restoreConversation;
                m.thread = (ConversationId) o;
                m.timestamp = (Long) o2;
                synchronizer.sendVersionOrMessage(endpointId, m);
            }
            break;
            case 8:
                synchronizer.sendVersionOrMessage(endpointId, Message.newRevokeRelationship((FederationID) o, true, (Long) o2));
                break;
            case 9:
                synchronizer.sendVersionOrMessage(endpointId, Message.newDeleteConversation((ConversationId) o, (Long) o2));
                break;
            // Logs the subscriber count before sending the per-subscriber messages. For example, a
            // map of 3 federations logs 3, then sends 3 separate delete-subscriber messages, each
            // carrying a one-element list.
            case 10:
                DatabaseVersionSynchronizer.LOG.log(Level.FINER, "Informing {0} to delete {1} subscribers from conversation {2}", new Object[]{endpointId, ((HashMap<FederationID, Long>) o2).size(), (ConversationId) o});
                ((HashMap<FederationID, Long>) o2).forEach(new SubscriberConsumer(synchronizer, endpointId, (ConversationId) o, 0));
                break;
            case 11: {
                synchronizer.sendVersionOrMessage(endpointId, Message.newInviteToJoinConversation((Conversation) o, (Long) o2));
            }
            break;
            // Any kind above 11 lands here. The value maps message keys to MessageStateContainer,
            // and each entry becomes one add-messages message through SubscriberConsumer kind 1.
            default:
                ((HashMap<MessageKey, MessageStateContainer>) o2).forEach(new SubscriberConsumer(synchronizer, endpointId, (ConversationId) o, 1));
                break;
        }
    }
}

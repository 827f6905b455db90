/*
 * Per-entry action for two map walks, chosen by constructor. The journal form deletes a reference
 * and, when that invalidates anything, sends a delete-message command for the key to a
 * destination. The synchronizer form takes each conversation in a remote database state and
 * reconciles its reference journal against the local one. The four Object fields hold different
 * types per kind and are cast back in accept.
 */
package app.messaging;

import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.message2.Accumulator;
import app.sync.DatabaseChanges;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;
import app.transfer.MessageKey;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Queues a delete-message command to a counterParty whose reference was removed,
 * or reconciles a remote message-reference journal with the local one.
 */
public final class MessageDeleter implements BiConsumer {

    public final int kind;
    public final Object state;
    public final Object registry;
    public final Object tracker;
    public final Object store;
    public MessageDeleter(MessageReferenceJournal view, Transporter tx, EndpointID dest, ConversationId cid) { this.kind = 0; this.state = view; this.registry = tx; this.tracker = dest; this.store = cid; }
    public MessageDeleter(DatabaseVersionSynchronizer sync, DatabaseState conv, DatabaseChanges det, FederationID remote) { this.kind = 1; this.state = sync; this.registry = conv; this.tracker = det; this.store = remote; }

    /**
     * For kind 0, ip is a MessageKey and refRules a Long. For kind 1, ip is a ConversationId and
     * refRules is the remote MessageReferenceJournal.
     */
    @Override public void accept(Object ip, Object refRules) {
        switch (kind) {
            case 0:{
                MessageReferenceJournal otherView=(MessageReferenceJournal) state;
                Transporter tx=(Transporter) registry;
                EndpointID dest=(EndpointID) tracker;
                ConversationId cid=(ConversationId) store;
                MessageKey key=((MessageKey) ip);
                Long refRule=((Long) refRules);
                List<MessageKey> invalidated =otherView.deleteReference(key, refRule);
                // An empty invalidated list means no command is sent, and a sent command names
                // only this one key.
                if (!invalidated.isEmpty()) {
                    ConversationManager.logger.log(Level.FINE, "Reconcile->deleteMessage to counterParty {0}->{1}", new Object[]{key, refRule});
                    Message msg = app.dispatch.Message.newDeleteMessagesFromConversation(cid, Collections.singletonList(key), refRule);
                    tx.sendMessage(dest, msg);
                }
                break;
            }
            default:{
                DatabaseVersionSynchronizer micro=(DatabaseVersionSynchronizer) state;
                DatabaseState conv=(DatabaseState) registry;
                DatabaseChanges det=(DatabaseChanges) tracker;
                FederationID remote=(FederationID) store;
                ConversationId cid=(ConversationId) ip;
                MessageReferenceJournal otherView=(MessageReferenceJournal) refRules;
                Logger logger =DatabaseVersionSynchronizer.logger;
                Objects.requireNonNull(micro);
                // Conversations without a local journal are skipped entirely. Otherwise the remote
                // active references go to ReconcileCallback and the remote deleted references go
                // to Accumulator, both working against the local journal and det.
                if (conv.messageReferenceJournalMap.containsKey(cid)) {
                    MessageReferenceJournal localView = conv.messageReferenceJournalMap.get(cid);
                    otherView.activeReferences.forEach(new ReconcileCallback(micro, otherView, localView, det, cid, conv, remote));
                    otherView.deletedReferences.forEach(new Accumulator(localView, det, cid));
                }
                break;
            }
        }
    }
}

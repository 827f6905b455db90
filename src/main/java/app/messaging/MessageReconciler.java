/*
 * Per-entry action for three reconciliation walks, chosen by constructor. Kind 0 adds a peer's
 * active message references to a journal and sends matching add commands. Kind 1 settles
 * federation member states between the local and remote database state. Any other kind compares
 * per-message reference numbers and records which side must request or send each message. The
 * fields are shared Object slots, cast back per kind.
 */
package app.messaging;

import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.MemberState;
import app.sync.DatabaseChanges;
import app.sync.DatabaseState;
import app.sync.DatabaseVersionSynchronizer;
import app.transfer.MessageKey;
import java.util.Collections;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reconciles the local message-reference journal with a peer's advertised state
 * for one conversation, queuing outgoing {@code ADD} commands, applying member
 * state changes and recording messages to request or send.
 */
public final class MessageReconciler implements BiConsumer {

    public final int kind;
    public final Object handler;
    public final Object registry;
    public final Object sink;
    public final Object auxSink;
    public final Object session;
    public MessageReconciler(MessageReferenceJournal view, MessageReferenceJournal theirs, Transporter tx, EndpointID dest, ConversationId cid) { this.kind = 0; this.handler = view; this.registry = theirs; this.sink = tx; this.auxSink = dest; this.session = cid; }
    public MessageReconciler(DatabaseVersionSynchronizer sync, DatabaseState local, DatabaseState remote, DatabaseChanges body, DatabaseChanges localChanges) { this.kind = 1; this.handler = sync; this.registry = local; this.sink = remote; this.auxSink = body; this.session = localChanges; }
    public MessageReconciler(DatabaseVersionSynchronizer sync, DatabaseState local, DatabaseChanges det, DatabaseChanges body, FederationID remoteDomain) { this.kind = 2; this.handler = sync; this.registry = local; this.sink = det; this.auxSink = body; this.session = remoteDomain; }

    /**
     * ip and refVal are the map key and value: MessageKey and Long for kinds 0 and 2, and
     * FederationID and MemberState for kind 1.
     */
    @Override public void accept(Object ip, Object refVal) {
        switch (kind) {
            case 0:{
                MessageReferenceJournal otherView=(MessageReferenceJournal) handler;
                MessageReferenceJournal theirs=(MessageReferenceJournal) registry;
                Transporter tx=(Transporter) sink;
                EndpointID dest=(EndpointID) auxSink;
                ConversationId cid=(ConversationId) session;
                MessageKey key=((MessageKey) ip);
                Long refId=((Long) refVal);
                // Only a true result from addActiveReference leads to a command. The parent key is
                // taken from their journal both for the add and for the message.
                if (otherView.addActiveReference(theirs.getParent(key), key, refId)) {
                    ConversationManager.logger.log(Level.FINE, "Reconcile->addMessage to counterParty {0}->{1}", new Object[]{key, refId});
                    Message msg = app.dispatch.Message.newAddMessagesToConversation(cid, theirs.getParent(key), Collections.singletonList(key), refId);
                    tx.sendMessage(dest, msg);
                }
                break;
            }
            case 1:{
                DatabaseVersionSynchronizer micro=(DatabaseVersionSynchronizer) handler;
                DatabaseState local=(DatabaseState) registry;
                DatabaseState theirs=(DatabaseState) sink;
                DatabaseChanges body=(DatabaseChanges) auxSink;
                DatabaseChanges jpos=(DatabaseChanges) session;
                FederationID domain=(FederationID) ip;
                MemberState next=(MemberState) refVal;
                Logger log2=DatabaseVersionSynchronizer.logger;
                Objects.requireNonNull(micro);
                MemberState current = local.federationJournal.members.get(domain);
                // Nothing happens when local and remote agree on status. Otherwise the newer
                // timestamp wins. Local timestamp 100 against remote 90 applies the local state to
                // theirs via body. A tie, a newer remote, or a missing local entry applies next to
                // local via jpos.
                if (current == null || current.status != next.status) {
                    if (current != null && current.timestamp > next.timestamp)
                        micro.applyChange(domain, current, theirs, body);
                    else
                        micro.applyChange(domain, next, local, jpos);
                }
                break;
            }
            default:{
                DatabaseVersionSynchronizer micro=(DatabaseVersionSynchronizer) handler;
                DatabaseState local=(DatabaseState) registry;
                DatabaseChanges body=(DatabaseChanges) sink;
                DatabaseChanges theirs=(DatabaseChanges) auxSink;
                FederationID remoteNet=(FederationID) session;
                MessageKey key=((MessageKey) ip);
                Long refId=((Long) refVal);
                Logger log2=DatabaseVersionSynchronizer.logger;
                Objects.requireNonNull(micro);
                // When both sides hold the key, the higher reference number decides. Local 7
                // against remote 5 adds the key to body.messagesToRequest, local 5 against 7 adds
                // it to theirs.messagesToRequest, and equal numbers record nothing.
                if (local.messageStateMap.containsKey(key)) {
                    long localRefId = local.messageStateMap.get(key);
                    if (localRefId > refId)
                        body.messagesToRequest.add(key);
                    else if (localRefId < refId)
                        theirs.messagesToRequest.add(key);
                } else {
                    // A key unknown locally whose type is not the remote federation is offered
                    // only if some local journal lists it as active and shouldSend agrees. A key
                    // of the remote federation's type is always added as missing, flagged true.
                    if (!Objects.equals(key.type, remoteNet)) {
                        boolean found = false;
                        for (MessageReferenceJournal view : local.messageReferenceJournalMap.values()) {
                            if (view.activeReferences.containsKey(key)) {
                                found = true;
                                break;
                            }
                        }
                        if (found && micro.shouldSend(remoteNet, local, key))
                            theirs.missingMessages.add(new app.sync.TimedOwnership(key, Objects.equals(key.type, remoteNet), refId));
                    } else {
                        theirs.missingMessages.add(new app.sync.TimedOwnership(key, true, refId));
                    }
                }
                break;
            }
        }
    }
}

/*
 * Callback for map forEach passes, where accept gets each entry's key as action and its value as
 * object. The constructor overload chosen fixes kind and the types of target and sink, and accept
 * casts both back by kind. An instance must therefore only be handed maps whose entries fit its
 * kind. Most kinds filter entries against target and collect the matches into sink; the others
 * send messages or purge flows through a Transporter.
 */
package app.messaging;

import app.dispatch.ChannelReceiver;
import app.dispatch.FibEvent;
import app.dispatch.FieldDispatcher;
import app.dispatch.FlowId;
import app.dispatch.FlowPath;
import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.MemberState;
import app.endpoint.MemberStatus;
import app.model2.CacheSelector;
import app.projection.FieldType;
import app.sync.DatabaseState;
import app.transfer.MessageKey;
import app.transfer.SendTransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class BiActionConsumer implements BiConsumer {
    // Selects which action accept performs; set by the constructor used.
    public final int kind;
    /**
     * Holds the collected matches, or extra context for the action; its real type is set by the
     * constructor used.
     */
    public final Object sink;
    /**
     * The value entries are compared against, or the object the action works on.
     */
    public final Object target;

    public BiActionConsumer(final ConversationMetadata target, final AtomicLong sink) {
        this.kind = 0;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final ConversationId target, final MessageReferenceJournal sink) {
        this.kind = 1;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final ConversationId target, final ArrayList<SendTransfer> sink) {
        this.kind = 5;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final Transporter target, final EndpointID sink) {
        this.kind = 8;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final Transporter target, final Message sink) {
        this.kind = 6;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final FederationID target, final ArrayList<ConversationId> sink) {
        this.kind = 10;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final FederationID target, final DatabaseState sink) {
        this.kind = 9;
        this.target = target;
        this.sink = sink;
    }

    /**
     * Kind 11 has no case label, so it runs the default branch.
     */
    public BiActionConsumer(final List target, final Logger sink) {
        this.kind = 11;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final MemberStatus target, final ArrayList<FederationID> sink) {
        this.kind = 4;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final MemberStatus target, final Map sink) {
        this.kind = 3;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final MembershipRole target, final ArrayList<FederationID> sink) {
        this.kind = 2;
        this.target = target;
        this.sink = sink;
    }

    public BiActionConsumer(final Transporter target, final AtomicBoolean sink) {
        this.kind = 7;
        this.target = target;
        this.sink = sink;
    }

    @Override
    public void accept(final Object action, final Object object) {
        switch (kind) {
            // Example: with lastRead 100 and entry values 99, 101 and 150, the sink rises by 2.
            case 0:
                // Counts entries newer than the conversation's read mark
                if ((Long) object > ((ConversationMetadata) target).lastRead) {
                    ((AtomicLong) sink).incrementAndGet();
                }
                break;

            case 1:
                // The key is wrapped alone in a list, its parent is read from the journal, and the
                // entry value is passed as the Long timestamp.
                final List<MessageKey> messageKeys = Collections.singletonList((MessageKey) (action));
                ConversationManager.addMessages((ConversationId) target, ((MessageReferenceJournal) sink).getParent((MessageKey) action), messageKeys, (Long) object);
                break;

            case 2:
                // Kinds 2 and 4 collect the federation ids whose role or status matches target;
                // kind 3 also keeps each match's timestamp in a map.
                if (((MembershipRole) target).equals(((MembershipRecord)object).role)) {
                    ((ArrayList<FederationID>) sink).add((FederationID) (action));
                }
                break;

            case 3:
                if (((MemberStatus)target).equals(((MemberState)object).status)) {
                    ((Map) sink).put((FederationID) action, ((MemberState)object).timestamp);
                }
                break;

            case 4:
                if (((MemberStatus)target).equals(((MemberState) object).status)) {
                    ((ArrayList<FederationID>) sink).add((FederationID) action);
                }
                break;

            case 5:
                // Objects.equals still works when a transfer has no conversation.
                if (Objects.equals(((SendTransfer)object).conversation, target)) {
                    ((ArrayList<SendTransfer>) sink).add(((SendTransfer) object));
                }
                break;

            // Sends each entry's list to the endpoint in the key, as a replicate payload built
            // around the message held in sink.
            case 6:
                ((Transporter) target).sendMessage((EndpointID) action, Message.newReplicatePayload((List) object, (Message) sink));
                break;

            case 7:
                final Transporter transport = (Transporter) target;
                final EndpointID endpointId = (EndpointID) (action);
                final ChannelReceiver receiver = (ChannelReceiver) (object);

                // computeIfPresent drops the entry when CacheSelector yields null. Once the flag
                // is cleared, every later entry is skipped, so a pass sharing one flag routes at
                // most one manual attempt.
                if (receiver.active && receiver.session().getTunnelTag() != null && (((AtomicBoolean) sink).get())) {
                    transport.lastSeen.computeIfPresent(endpointId, new CacheSelector(transport));

                    if (!transport.lastSeen.containsKey(endpointId)) {
                        ((AtomicBoolean) sink).set(false);
                        transport.routeFibEntry(FibEvent.newManualAttempt(endpointId));
                    }
                }
                break;

            case 8:
                final Transporter tp = (Transporter) target;
                final EndpointID endpoint = (EndpointID) sink;
                final FlowId flowId = (FlowId) (action);
                final FlowPath flowPath = (FlowPath) (object);

                // Only flows forwarded through the endpoint in sink are purged. Each end that
                // still has a FIB entry is sent a poison tunnel naming the opposite end.
                if (endpoint.equals(flowPath.nextHop)) {
                    Transporter.logger.log(Level.FINER, "Purging flow {0} from {1} -> {2} via {3}", new Object[]{flowId, flowPath.source, flowPath.destination, flowPath.nextHop});
                    tp.purgeFlow(flowId, flowPath);

                    if (tp.fibEntries.get(flowPath.source) != null) {
                        Transporter.logger.log(Level.FINER, "Poison tunnel for flow {0} from {1} -> {2} via {3}", new Object[]{flowId, flowPath.source, flowPath.destination, flowPath.nextHop});
                        tp.sendMessage(flowPath.source, Message.newPoisonTunnel(flowPath.destination, flowId));
                    }
                    if (tp.fibEntries.get(flowPath.destination) != null) {
                        Transporter.logger.log(Level.FINER, "Poison tunnel for flow {0} from {1} -> {2} via {3}", new Object[]{flowId, flowPath.destination, flowPath.source, flowPath.nextHop});
                        tp.sendMessage(flowPath.destination, Message.newPoisonTunnel(flowPath.source, flowId));
                    }
                }
                break;

            case 9:
                // Target is compared with the key's type field, and matching keys lose their saved
                // message state.
                if (Objects.equals(((MessageKey)action).type, target)) {
                    ((DatabaseState) sink).messageStateMap.remove((MessageKey) action);
                }
                break;

            case 10:
                // Collects the conversation ids whose domain equals the target federation.
                if (Objects.equals(((ConversationId) action).domain, (FederationID) (target))) {
                    ((ArrayList<ConversationId>) sink).add((ConversationId) action);
                }
                break;

            default:
                final List<String> serverIds = (List<String>) target;
                final List metadata = (List) (object);
                final Logger lookupLogger = (Logger) sink;

                // Only signet fields are dispatched and other field types are ignored. Each item
                // of the value list goes to a FieldDispatcher that shares the server ids and
                // logger.
                if (((FieldType) action) == FieldType.signet) {
                    metadata.forEach(new FieldDispatcher(serverIds, lookupLogger));
                }
                break;
        }
    }
}

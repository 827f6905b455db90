package app.dispatch;

import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import java.util.HashSet;
import java.util.Set;

/**
 * Test fixture: a replicator link for the in-process engine (a phone). Every transaction the phone
 * sends to it (a new or edited post or community, ConversationManager.createConversation and
 * OSAdapter.updateConversation) gets the core's put-conversation reply, accepted or refused, through
 * the engine's own reply handling (Transporter.processTransactionReply). Close it after the test.
 */
public final class TestReplicator implements AutoCloseable {

    private final Transporter transporter = Transporter.Holder.INSTANCE;
    private final NodeSettings node = new NodeSettings(EntityType.replicator);
    private final FederationID host = new FederationID();
    private final boolean accept;
    private final Thread answering;

    public TestReplicator(boolean accept) {
        this.accept = accept;
        transporter.fibEntries.put(node.identity.endpointId, new ChannelReceiver(transporter, node));
        transporter.replicator = node;
        answering = new Thread(this::answer, "test replicator");
        answering.setDaemon(true);
        answering.start();
    }

    private void answer() {
        Set<TransactionId> answered = new HashSet<>();
        while (!Thread.currentThread().isInterrupted()) {
            for (Transaction t : transporter.transactions.values()) {
                if (node.identity.endpointId.equals(t.counterPartyId) && answered.add(t.id)) {
                    transporter.processTransactionReply(
                            Message.newPutConversationReply(host, EndpointManager.getSelfId(), t.id, accept));
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void close() {
        answering.interrupt();
        transporter.replicator = null;
        transporter.fibEntries.remove(node.identity.endpointId);
    }
}

package app.dispatch;

import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Test fixture: a replicator link for the in-process engine (a phone). Every transaction the phone
 * sends to it (a new or edited post or community, ConversationManager.createConversation and
 * OSAdapter.updateConversation) gets the core's put-conversation reply, accepted or refused, through
 * the engine's own reply handling (Transporter.processTransactionReply). What the phone sends to the
 * core waits on the link (its session is never up) and can be read with sent(). Close it after the test.
 */
public final class TestReplicator implements AutoCloseable {

    private final Transporter transporter = Transporter.Holder.INSTANCE;
    private final NodeSettings node = new NodeSettings(EntityType.replicator);
    private final FederationID host = new FederationID();
    private final boolean accept;
    private final Thread answering;
    private final ChannelReceiver link;
    private final FibGroupDispatcher dispatcher;

    public TestReplicator(boolean accept) {
        this.accept = accept;
        link = new ChannelReceiver(transporter, node);
        transporter.fibEntries.put(node.identity.endpointId, link);
        dispatcher = new FibGroupDispatcher(transporter, -1);
        transporter.fibDispatchers.put(node.identity.endpointId, dispatcher);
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

    /** The commands the phone has sent to the core so far, waiting on the link, oldest first. */
    public List<Message.Command> sent() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (!dispatcher.queue.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        Thread.sleep(20); // the event taken last is handed to the link
        List<Message.Command> commands = new ArrayList<>();
        for (Envelope envelope : link.pending) {
            if (envelope.command != null) {
                commands.add(envelope.command.command);
            }
        }
        return commands;
    }

    @Override
    public void close() {
        answering.interrupt();
        transporter.replicator = null;
        transporter.fibDispatchers.remove(node.identity.endpointId);
        dispatcher.queue.offer(new FibEvent(node.identity.endpointId, FibEvent.EventType.shutdown, null));
        transporter.fibEntries.remove(node.identity.endpointId);
    }
}

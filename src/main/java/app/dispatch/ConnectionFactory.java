/*
 * Builds a new value on demand as a raw Function, usable as a mapping function like the one
 * McpSendConsumer passes to computeIfAbsent. The constructor that is called fixes kind and
 * therefore the casts in apply. A Transporter with an EventContainer or a NodeSettings yields a
 * ChannelReceiver, and a TransactionId with a FragmentDescriptor yields a ReadBuffer.
 */
package app.dispatch;

import app.endpoint.NodeSettings;
import java.util.function.Function;

public final class ConnectionFactory implements Function {
    public final Object first;
    public final Object second;
    public final int kind;

    public ConnectionFactory(final TransactionId transactionId, final FragmentDescriptor stats) {
        kind = 2;
        this.first = transactionId;
        this.second = stats;
    }

    public ConnectionFactory(final Transporter hub, final EventContainer event) {
        kind = 0;
        this.first = hub;
        this.second = event;
    }

    public ConnectionFactory(final Transporter hub, final NodeSettings node) {
        kind = 1;
        this.first = hub;
        this.second = node;
    }

    @Override
    public Object apply(Object key) {
        switch (kind) {
            case 0: {
                Transporter transporter = (Transporter) first;
                EventContainer event = (EventContainer) second;
                return new ChannelReceiver(transporter, event.endpoint);
            }
            case 1: {
                Transporter transporter = (Transporter) first;
                NodeSettings node = (NodeSettings) second;
                // Only the receiver: the caller assigns the fib dispatcher once computeIfAbsent has
                // stored it, else the start-up event would find no entry and be dropped.
                return new ChannelReceiver(transporter, node);
            }
            default: {
                TransactionId transactionId = (TransactionId) first;
                FragmentDescriptor stats = (FragmentDescriptor) second;
                return new ReadBuffer(transactionId, stats);
            }
        }
    }
}

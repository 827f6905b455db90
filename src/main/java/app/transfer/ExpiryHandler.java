/*
 * Expiry callback handed to a map's forEach, with two behaviours picked by which constructor built
 * it. Built from a PeerState, it drops lastSeen entries whose timestamp is below the deadline and
 * sets a shared AtomicBoolean. Built from a Transporter, it finds channel receivers that were
 * saluted before the deadline but never connected. For each one it routes a FibEvent of type
 * expired, logs a warning and increments a shared AtomicLong. The caller reads that flag or
 * counter after forEach returns.
 */
package app.transfer;

import app.dispatch.ChannelReceiver;
import app.dispatch.FibEvent;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.FederationID;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.logging.Level;

public final class ExpiryHandler implements BiConsumer<Object, Object> {
    public final int kind;
    public final Object owner;
    public final long deadline;
    public final Object removed;

    @Override
    public void accept(Object fed, Object t) {
        switch (kind) {
            case 0: {
                Long lastSeen = (Long) t;
                // The test is strictly below, so an entry seen exactly at the deadline survives.
                if (lastSeen < deadline) {
                    ((PeerState) owner).lastSeen.remove((FederationID) fed);
                    ((AtomicBoolean) removed).set(true);
                }
                break;
            }
            default: {
                EndpointID endpointID = (EndpointID) fed;
                ChannelReceiver cr = (ChannelReceiver) t;
                boolean incomplete =
                        !cr.connected && cr.saluted && cr.salutedAt < deadline;
                if (incomplete) {
                    Transporter t2 = (Transporter) owner;
                    t2.routeFibEntry(new FibEvent(endpointID, FibEvent.EventType.expired, null));
                    Transporter.logger.log(Level.WARNING, "{0} failed to connect after salutation", endpointID);
                    ((AtomicLong) removed).incrementAndGet();
                }
            }
        }
    }

    public ExpiryHandler(PeerState peerState, long timestamp, AtomicBoolean b) {
        kind = 0;
        owner = peerState;
        deadline = timestamp;
        removed = b;
    }

    public ExpiryHandler(Transporter t, long deadline, AtomicLong num) {
        kind = 1;
        this.owner = t;
        this.deadline = deadline;
        this.removed = num;
    }
}

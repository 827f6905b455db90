/*
 * Visits one map entry per call and does one of two jobs, chosen by the constructor. With a
 * Transporter, it ages out payload assemblers older than PAYLOAD_TIMEOUT: each one is removed from
 * fragmentAssemblers and its transaction is failed. With a list, it collects endpoint ids whose
 * peer stats were first seen longer than TOUCH_INTERVAL ago. Each instance carries one timestamp,
 * so every entry in a pass is measured against the same moment.
 */
package app.dispatch;

import app.endpoint.EndpointID;
import app.endpoint.PeerStats;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.logging.Level;

public final class AgingCallback implements BiConsumer<Object, Object>
{
    /**
     * Reference time for the whole pass; an entry's age is this value minus the time stored in the
     * entry.
     */
    public final long time;
    public final Object target;
    public final int kind;

    @Override
    public final void accept(final Object key, final Object value)
    {
        // Kind 1, and any value other than 0, takes the default branch.
        switch (kind)
        {
            default:

                PeerStats peerStats= ((ChannelReceiver)value).peerStats;

                // Entries with no stats are never collected, and nothing is collected while stats
                // are disabled. For example, time 9000 and firstSeen 1000 give an age of 8000,
                // which is added only if it exceeds TOUCH_INTERVAL.
                if ((peerStats!=null)&&(ChannelReceiver.STATS_ENABLED)&&((time-peerStats.firstSeen)>TimingConfig.TOUCH_INTERVAL))
                {
                    @SuppressWarnings("unchecked")
                    List<EndpointID> list = (List<EndpointID>)target;

                    list.add((EndpointID)key);
                }

            break;

            case 0:

                Transporter hub = (Transporter)target;
                ReadBuffer assembler = (ReadBuffer)value;

                if ((time-assembler.lastUpdated)>TimingConfig.PAYLOAD_TIMEOUT)
                {
                    Transporter.logger.log(Level.FINE, "Payload assembler {0} aged out", key);
                    // The assembler is removed before the nak, so it is gone whatever the
                    // transaction does. An assembler with no transaction id, or whose transaction
                    // is no longer in the map, is dropped without a nak.
                    hub.fragmentAssemblers.remove(key);

                    if (assembler.transactionId!=null)
                    {
                        Transaction transaction = hub.transactions.get(assembler.transactionId);

                        if (transaction!=null)
                        {
                            transaction.nak();
                        }
                    }
                }

            break;

        }
    }

    public AgingCallback(Transporter target, long time)
    {
        this.kind = 0;
        this.target = target;
        this.time = time;
    }

    public AgingCallback(long time, List<EndpointID> targets)
    {
        this.kind = 1;
        this.time = time;
        this.target = targets;
    }
}

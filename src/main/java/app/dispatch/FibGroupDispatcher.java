/*
 * Runs one worker thread per group that takes FibEvents in order from an unbounded queue. It hands
 * each event to the ChannelReceiver that the Transporter holds for the event's counterparty. The
 * thread starts in the constructor, and a shutdown event ends the loop. Events whose counterparty
 * has no entry are dropped without a log line.
 */
package app.dispatch;

import app.util.Strings;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class FibGroupDispatcher implements Runnable {
    public static final Logger LOG = Logger.getLogger(FibGroupDispatcher.class.getSimpleName());
    public boolean running = true;
    public final Transporter hub;
    public final int groupId;
    public final LinkedBlockingQueue<FibEvent> queue = new LinkedBlockingQueue<>();

    public FibGroupDispatcher(final Transporter hub, int groupId) {
        this.hub = hub;
        this.groupId = groupId;
        new Thread(this, Strings.concat("FibGroup - ", groupId)).start();
    }

    public long queueSize() {
        return queue.size();
    }

    @Override
    public void run() {
        while (running) {
            try {
                FibEvent event = queue.take();
                if (event.type.equals(FibEvent.EventType.shutdown)) {
                    running = false;
                    LOG.log(Level.FINE, "Shutting down FibGroupDispatcher {0}", groupId);
                } else {
                    ChannelReceiver fib = hub.getFibEntry(event.counterParty);
                    if (fib != null) {
                        fib.handleFibEvent(event);
                    }
                }
            } catch (Exception e) {
                LOG.log(Level.WARNING, "Fault in FibGroupDispatcher " + groupId, e);
                e.printStackTrace();
            }
        }
        LOG.log(Level.FINEST, "FibGroupDispatcher {0} exited", groupId);
    }
}

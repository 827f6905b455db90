/*
 * Passes one PolicyEvent to each ModeListener it is given: kind 0 reports the event's time
 * interval, and any other kind reports its policy. A listener's exception is logged at WARNING and
 * not rethrown.
 */
package app.dispatch;

import java.util.function.Consumer;
import java.util.logging.Level;

public final class PeerNotifyConsumer implements Consumer<ModeListener> {
    public final PolicyEvent notifier;
    public final int kind;

    public PeerNotifyConsumer(PolicyEvent notifier, int kind) {
        this.kind = kind;
        this.notifier = notifier;
    }

    @Override
    public void accept(ModeListener listener) {
        switch (kind) {
            case 0: {
                try {
                    listener.onInterval(notifier.fromTime, notifier.toTime);
                } catch (Exception e) {
                    Navigator.logger.log(Level.WARNING, "Fault in notifying peer to peer token count change", e);
                }
                break;
            }
            // Any kind other than 0, for example 1 or -1, takes this branch.
            default: {
                try {
                    listener.onModeChanged(notifier.policy);
                } catch (Exception e) {
                    Navigator.logger.log(Level.WARNING, "Fault in notifying navigator policy change listener", e);
                }
                break;
            }
        }
    }
}

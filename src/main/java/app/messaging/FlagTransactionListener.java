/*
 * Callback for a sent transaction that sets the shared flag when a reply is enabled. It releases
 * one semaphore permit on every reply or send failure, so a waiting caller can then read whether
 * an enabled reply arrived.
 */
package app.messaging;

import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public final class FlagTransactionListener
implements PayloadCallback {
    public final AtomicBoolean flag;
    public final Semaphore completionSignal;

    public FlagTransactionListener(AtomicBoolean atomicBoolean, Semaphore semaphore) {
        this.flag = atomicBoolean;
        this.completionSignal = semaphore;
    }

    @Override
    public void onConnected(Message message) {
        if (message.isEnabled()) {
            this.flag.set(true);
        }
        // A disabled reply still releases, so the waiter is not left blocked.
        this.completionSignal.release();
    }

    @Override
    public void onSendFailed() {
        // A timeout only logs at FINE and leaves the flag as it was.
        ConversationManager.logger.log(Level.FINE, "Failed to putConversationTransaction, timeout");
        this.completionSignal.release();
    }
}

/*
 * Callback for a sent transaction that records enabled replies. Each enabled reply sets the shared
 * flag and appends its peer to the shared list. A disabled reply and a send failure each still
 * release one semaphore permit, so a caller waiting on the semaphore wakes once for every outcome.
 */
package app.messaging;

import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

public final class CollectingTransactionListener
implements PayloadCallback {
    public final AtomicBoolean flag;
    public final ArrayList collected;
    public final Semaphore completionSignal;

    public CollectingTransactionListener(AtomicBoolean atomicBoolean, ArrayList arrayList, Semaphore semaphore) {
        this.flag = atomicBoolean;
        this.collected = arrayList;
        this.completionSignal = semaphore;
    }

    @Override
    public void onConnected(Message message) {
        if (message.isEnabled()) {
            this.flag.set(true);
            this.collected.add(message.peer);
        }
        // The release sits outside the if so that a disabled reply still counts as completed.
        this.completionSignal.release();
    }

    @Override
    public void onSendFailed() {
        ConversationManager.logger.log(Level.FINE, "Failed to putConversationTransaction, timeout");
        // A timeout leaves both the flag and the list unchanged.
        this.completionSignal.release();
    }
}

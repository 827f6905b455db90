/*
 * Maps each message key to the result of addActiveReference, passing the same source key and time
 * with every key, so one instance applies a single source and stamp to many keys.
 */
package app.messaging;

import app.transfer.MessageKey;
import java.util.function.Function;

public final class NodeMover implements Function {
    public final MessageReferenceJournal store;
    public final MessageKey source;
    public final long time;

    @Override
    public final Object apply(Object v) {
        return this.store.addActiveReference(this.source, (MessageKey)v, this.time);
    }

    public NodeMover(MessageReferenceJournal siblings, MessageKey fi, long time) {
        this.store = siblings;
        this.source = fi;
        this.time = time;
    }
}

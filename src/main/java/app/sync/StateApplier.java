/*
 * Four shared, stateless instances, chosen by kind, each apply one map entry to the conversation
 * layer. The entry can be read markers from MarkerStats, an outcast timestamp, or a nested map
 * whose entries each run through a ProcessAction for the conversation. Each instance is meant as a
 * forEach action, so arguments are cast per kind.
 */
package app.sync;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProcessAction;
import app.projection.FieldType;
import app.projection.LookupService;

/**
 * Consumers that apply newly received remote state to the local conversations.
 *
 * The last kind only checks its arguments and does nothing else.
 */
public final class StateApplier implements BiConsumer {
    /**
     * Set once: 0 is FACT, 1 is TIMESTAMP, 2 is MAP, and 3 or any other value takes the default
     * branch.
     */
    public final int kind;
    public static final StateApplier FACT;
    public static final StateApplier TIMESTAMP;
    public static final StateApplier MAP;
    public static final StateApplier REMOVAL;

    @Override
    public final void accept(final Object object, final Object object2) {
        switch (this.kind) {
            case 0: {
                final ConversationId conversationId = (ConversationId)object;
                final MarkerStats markerStats = (MarkerStats)object2;
                final Logger log = DatabaseVersionSynchronizer.LOG;
                // Only the firstId and lastId of the stats are used.
                ConversationManager.updateReadState(conversationId, markerStats.firstId, markerStats.lastId, false);
                break;
            }
            case 1: {
                final ConversationId conversationId2 = (ConversationId)object;
                final Long n = (Long)object2;
                final Logger log2 = DatabaseVersionSynchronizer.LOG;
                ConversationManager.handleOutcast(conversationId2, n, false);
                break;
            }
            case 2: {
                final ConversationId conversationId3 = (ConversationId)object;
                final HashMap hashMap = (HashMap)object2;
                final Logger log3 = DatabaseVersionSynchronizer.LOG;
                // Each entry of the inner map runs a ProcessAction built for this conversation
                // with index 3.
                hashMap.forEach(new ProcessAction(conversationId3, 3));
                break;
            }
            default: {
                // The casts fail with ClassCastException on wrong argument types, and nothing
                // further happens.
                final FieldType fieldType = (FieldType)object;
                final CopyOnWriteArrayList list = (CopyOnWriteArrayList)object2;
                final Logger log4 = LookupService.LOG;
                break;
            }
        }
    }

    /**
     * Because the constructor is public, kinds beyond the four constants can be built, and all of
     * them behave like REMOVAL.
     */
    public StateApplier(final int kind) {
        this.kind = kind;
    }

    static {
        FACT = new StateApplier(0);
        TIMESTAMP = new StateApplier(1);
        MAP = new StateApplier(2);
        REMOVAL = new StateApplier(3);
    }
}

/*
 * Holds one conversation together with the time at which each DecisionReason was recorded for it.
 * StateFieldReader fills an empty instance from JSON, and the second constructor copies a given
 * map into it.
 */
package app.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import app.messaging.Conversation;

public final class ConversationDecisions {

    public final ConcurrentMap<DecisionReason, Long> decisionTimes = new ConcurrentHashMap<>();
    public Conversation conversation;

    public ConversationDecisions() {
        super();
    }

    public ConversationDecisions(Conversation conversation, Map<DecisionReason, Long> times) {
        super();
        this.conversation = conversation;
        decisionTimes.putAll(times);
    }
}

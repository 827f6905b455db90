/*
 * Rebuilds a journal's active, deleted and parent-child maps from a JSON index, using nested
 * forEach passes over key sets. A kind 0 instance runs over the top-level names and starts one
 * nested consumer per section, each bound to that section's object. Entries are added to the
 * journal's existing maps, which are not cleared first.
 */
package app.messaging;

import app.transfer.MessageKey;

import app.text.JsonArray;
import app.text.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Loads a MessageReferenceJournal from a JsonObject index. Kind 0 walks the top-level section names, and
 * kinds 1 to 3 each fill one section.
 */
public final class TopicConsumer implements Consumer {
    public final int kind;
    public final MessageReferenceJournal store;
    public final JsonObject index;

    public TopicConsumer(final JsonObject index, final MessageReferenceJournal store, final int kind) {
        this.kind = kind;
        this.index = index;
        this.store = store;
    }

    /**
     * Takes the same fields as the other constructor in a different order; section "c" uses the
     * other one.
     */
    public TopicConsumer(final MessageReferenceJournal store, final JsonObject index, final int kind) {
        this.store = store;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void accept(final Object o) {
        final String k = (String) o;
        switch (kind) {
            case 1:
                // Section keys are MessageKey data maps written as JSON text, and their values are
                // long timestamps.
                store.activeReferences.put(MessageKey.fromDataMap(new JsonObject(k)), index.getLong(k));
                break;

            case 2:
                store.deletedReferences.put(MessageKey.fromDataMap(new JsonObject(k)), index.getLong(k));
                break;

            // Kind 3 lands here. The key is a parent in MessageKey string form and its value is an
            // array of child data maps; an empty array still stores an empty child set.
            default:
                final JsonArray children = index.getArray(k);
                final Set<MessageKey> values = ConcurrentHashMap.newKeySet();
                final MessageKey parent = MessageKey.fromString(k);

                for (int value = 0; value < children.size(); value++) {
                    final MessageKey messageKey = MessageKey.fromDataMap(children.getObject(value));
                    values.add(messageKey);
                    store.childToParent.put(messageKey, parent);
                }

                store.parentToChildren.put(parent, values);
                break;

            case 0:
                // Each section of the index is loaded by its own kind of consumer
                switch (k) {
                    case "a": {
                        final JsonObject topic = index.getObject(k);
                        topic.keys().forEach(new TopicConsumer(store, topic, 1));
                        break;
                    }

                    case "b": {
                        final JsonObject topic = index.getObject(k);
                        topic.keys().forEach(new TopicConsumer(store, topic, 2));
                        break;
                    }

                    case "c": {
                        final JsonObject topic = index.getObject(k);
                        topic.keys().forEach(new TopicConsumer(topic, store, 3));
                        break;
                    }
                }
                break;
        }
    }
}

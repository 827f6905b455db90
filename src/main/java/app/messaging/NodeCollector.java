/*
 * Collects message keys from a journal into one shared list. Mode 0 hands each key to
 * collectDescendants, while any other mode walks the subtree itself.
 */
package app.messaging;

import app.transfer.MessageKey;
import java.util.List;
import java.util.function.Consumer;

public final class NodeCollector implements Consumer {
    public final int mode;
    public final MessageReferenceJournal store;
    public final List collected;

    @Override
    public final void accept(Object v) {
        switch(this.mode) {
            case 0:
                this.store.collectDescendants((MessageKey)v, this.collected);
                break;
            default:
                // Adds the key, then its children recursively
                MessageKey key = (MessageKey)v;
                // This gives depth-first pre-order: a parent always sits ahead of all its
                // descendants, and the recursion goes as deep as the tree.
                this.collected.add(key);
                List<MessageKey> children = this.store.getChildren(key);
                children.forEach(new NodeCollector(this.store, this.collected, 1));
                break;
        }

    }

    public NodeCollector(MessageReferenceJournal source, List acc, int flags) {
        this.mode = flags;
        this.store = source;
        this.collected = acc;
    }
}

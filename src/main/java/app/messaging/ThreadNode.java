/*
 * Tree node for a threaded conversation: a message key, a start and an end sequence value, and two
 * sorted lists that hold the same child nodes in two orders. addPost, removePost, addPosts and
 * addChildPost share one depth-first search: when this node's key equals the target key (a null
 * target matches a null key), act here and return true; otherwise try each child in rank order and
 * stop at the first that returns true, else return false. flattenReplies searches the same way,
 * but a null target acts at the first node reached. Equality uses the key alone, so a freshly
 * built node finds the stored one in either list.
 */
package app.messaging;

import app.model2.EventConsumer;
import app.model2.SortedList;
import app.projection.SortOrder;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.wire.ValidationException;
import java.util.Comparator;
import java.util.List;

public final class ThreadNode {
    /** The orders of the two lists, as flattenReplies reads them: by creation time, by score. */
    public static final Comparator<ThreadNode> byDate = Comparator.comparingLong(node -> node.sequenceStart);
    /**
     * Orders by sequenceEnd, which addPost fills with the record's score.
     */
    public static final Comparator<ThreadNode> byRank = Comparator.comparingLong(node -> node.sequenceEnd);
    /**
     * rootIndex and children receive each new child together, so their sizes stay equal.
     */
    public final SortedList<ThreadNode> rootIndex = new SortedList<>(100, byDate);
    public final SortedList<ThreadNode> children = new SortedList<>(100, byRank);
    public final MessageKey key;
    /**
     * Holds the record's creation time when built by addPost; byDate sorts on it.
     */
    public final long sequenceStart;
    /**
     * Holds the record's computed score when built by addPost; byRank sorts on it.
     */
    public final long sequenceEnd;

    public ThreadNode(MessageKey messageKey, long start, long end) {
        this.key = messageKey;
        this.sequenceStart = start;
        this.sequenceEnd = end;
    }

    /**
     * Builds a child from the record's key, creation time and score, and inserts it into both
     * lists of the node whose key equals messageKey. Example: a root with null key and a child A;
     * addPost(A's key, r) finds A through the root's loop and adds r's node to both of A's lists.
     */
    public boolean addPost(MessageKey messageKey, ChunkRecord chunkRecord) {
        if (this.key == null && messageKey == null || this.key != null && this.key.equals(messageKey)) {
            ThreadNode threadNode = new ThreadNode(chunkRecord.key, chunkRecord.createdTime, chunkRecord.computeScore());
            this.rootIndex.add(threadNode);
            this.children.add(threadNode);
            return true;
        }
        // The copy of the range is iterated, and the first child that accepts ends the walk, so
        // with duplicate keys only the first node found is changed.
        for (ThreadNode threadNode : this.children.getRange(0L, this.children.size())) {
            if (!threadNode.addPost(messageKey, chunkRecord)) continue;
            return true;
        }
        return false;
    }

    public boolean removePost(MessageKey messageKey, ChunkRecord chunkRecord) {
        if (this.key == null && messageKey == null || this.key != null && this.key.equals(messageKey)) {
            // The node carries the record's current time and score and goes to reinsert on both
            // lists; because equals compares keys only, it corresponds to the stored child with
            // the same key.
            ThreadNode threadNode = new ThreadNode(chunkRecord.key, chunkRecord.createdTime, chunkRecord.computeScore());
            this.rootIndex.reinsert(threadNode);
            this.children.reinsert(threadNode);
            return true;
        }
        for (ThreadNode threadNode : this.children.getRange(0L, this.children.size())) {
            if (!threadNode.removePost(messageKey, chunkRecord)) continue;
            return true;
        }
        return false;
    }

    public boolean addPosts(MessageKey messageKey, List<ChunkRecord> list) {
        if (this.key == null && messageKey == null || this.key != null && this.key.equals(messageKey)) {
            // EventConsumer is bound to the matching node and visits the records in list order;
            // the search runs only once for the whole list.
            list.forEach(new EventConsumer(this));
            return true;
        }
        for (ThreadNode threadNode : this.children.getRange(0L, this.children.size())) {
            if (!threadNode.addPosts(messageKey, list)) continue;
            return true;
        }
        return false;
    }

    /**
     * Appends to list the keys below the matching node in the order sortOrder picks; a null
     * messageKey starts at this node itself.
     */
    public boolean flattenReplies(SortOrder sortOrder, MessageKey messageKey, List<MessageKey> list) {
        if (messageKey == null || this.key != null && this.key.equals(messageKey)) {
            // Ordinals 0 and 1 read the date-ordered list through getRange and getRecent, and
            // ordinals 2 and 3 read the rank-ordered list the same two ways.
            switch (sortOrder.ordinal()) {
                case 0: {
                    this.rootIndex.getRange(0L, this.children.size()).forEach(new ForwardAction(list, sortOrder, 2));
                    return true;
                }
                case 1: {
                    this.rootIndex.getRecent(0L, this.children.size()).forEach(new ForwardAction(list, sortOrder, 3));
                    return true;
                }
                case 2: {
                    this.children.getRange(0L, this.children.size()).forEach(new ForwardAction(list, sortOrder, 0));
                    return true;
                }
                case 3: {
                    this.children.getRecent(0L, this.children.size()).forEach(new ForwardAction(list, sortOrder, 1));
                    return true;
                }
            }
            // Any other ordinal throws, but only at a node that matched; a search that matches
            // nothing returns false without checking the order.
            throw new ValidationException("Failed to flatten replies: unsupported sort order [" + sortOrder.name() + "]");
        }
        for (ThreadNode threadNode : this.children.getRange(0L, this.children.size())) {
            if (!threadNode.flattenReplies(sortOrder, messageKey, list)) continue;
            return true;
        }
        return false;
    }

    public boolean addChildPost(MessageKey messageKey, MessageKey childKey) {
        if (this.key == null && messageKey == null || this.key != null && this.key.equals(messageKey)) {
            // Removes the child keyed childKey from both lists of the matching node; the built
            // node has zero sequence values because only its key takes part in equals.
            ThreadNode threadNode = new ThreadNode(childKey, 0L, 0L);
            this.rootIndex.remove(threadNode);
            this.children.remove(threadNode);
            return true;
        }
        for (ThreadNode threadNode : this.children.getRange(0L, this.children.size())) {
            if (!threadNode.addChildPost(messageKey, childKey)) continue;
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return false;
        }
        ThreadNode threadNode = (ThreadNode)object;
        // Sequence values are ignored, and hashCode uses the key's hash, so the two stay
        // consistent.
        return this.key.equals(threadNode.key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }
}

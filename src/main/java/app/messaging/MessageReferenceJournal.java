package app.messaging;

import app.endpoint.EntityType;
import app.message2.CollectionFactory;
import app.model2.CacheSelector;
import app.model2.EntryWriter;
import app.text.JsonObject;
import app.transfer.MessageKey;
import app.wire.OSAdapter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tracks the state and hierarchy relationships of message references.
 * <p>
 * It maintains these internal collections:
 * <ul>
 * <li><b>Active References:</b> {@code ConcurrentMap<MessageKey, Long>} storing
 * messages that are currently visible/valid.</li>
 * <li><b>Deleted References:</b> {@code LinkedHashMap} storing recently deleted
 * message IDs to handle out-of-order deletion events.</li>
 * <li><b>Structure Maps:</b> Parallel maps ({@code parentToChildren},
 * {@code childToParent}) constructing the thread hierarchy.</li>
 * </ul>
 */
public final class MessageReferenceJournal {

    /**
     * Read once at class load: 1000 deletion records when the settings equal EntityType.mcp,
     * otherwise 200.
     */
    public static final int maxEntries = EntityType.mcp.equals(OSAdapter.getSettings()) ? 1000 : 200;

    /**
     * Guards the check-then-write sequences in add and delete. deletedReferences is a plain
     * LinkedHashMap, so it must only be touched while this is held.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final ConcurrentMap<MessageKey, Long> activeReferences = new ConcurrentHashMap<>();
    /** The same map under the name the notification filter reads. */
    public final ConcurrentMap<MessageKey, Long> references = activeReferences;

    /**
     * Insertion order, not access order: re-putting a key keeps its place, so eviction always
     * drops the earliest-inserted deletion.
     */
    public final LinkedHashMap<MessageKey, Long> deletedReferences = new LinkedHashMap<MessageKey, Long>(
            maxEntries, 0.75f, false) {
        @Override
        public boolean removeEldestEntry(Map.Entry<MessageKey, Long> eldest) {
            // With 200 as the cap, the 201st distinct deletion evicts the oldest one. After that,
            // a late add for the evicted key is no longer blocked.
            return size() > maxEntries;
        }
    };

    public final ConcurrentMap<MessageKey, Set<MessageKey>> parentToChildren = new ConcurrentHashMap<>();
    public final ConcurrentMap<MessageKey, MessageKey> childToParent = new ConcurrentHashMap<>();
    /**
     * Only read by getParent. Neither the copy constructor nor toState carries it.
     */
    public final ConcurrentMap<MessageKey, MessageKey> fallbackParents = new ConcurrentHashMap<>();

    public MessageReferenceJournal() {
    }

    /**
     * A null source gives an empty journal. putAll copies map entries only, so the child sets in
     * parentToChildren are shared with the source.
     */
    public MessageReferenceJournal(MessageReferenceJournal sourceStore) {
        if (null != sourceStore) {
            activeReferences.putAll(sourceStore.activeReferences);
            deletedReferences.putAll(sourceStore.deletedReferences);
            parentToChildren.putAll(sourceStore.parentToChildren);
            childToParent.putAll(sourceStore.childToParent);
        }
    }

    /**
     * Adds an active reference.
     * <p>
     * This method performs several validation steps:
     * <ol>
     * <li>Verifies parent existence (if applicable).</li>
     * <li>Checks against the deletion journal to resolve conflicts (if an item was deleted with a newer timestamp, deletion wins).</li>
     * <li>Ensures the new timestamp is newer than any existing active timestamp.</li>
     * </ol>
     *
     * @param parentEntry The parent message ID
     * @param currentEntry   The message ID to add
     * @param insertAtTime - Timestamp
     * @return true if the item was successfully added to the store
     */
    public boolean addActiveReference(MessageKey parentEntry, MessageKey currentEntry, long insertAtTime) {
        boolean valueInserted = false;

        try {
            lock.lock();

            //Check if Parent Exist and we have its entry in store
            if (null != parentEntry && !activeReferences.containsKey(parentEntry))
                return false;


            //Check if the Reference was deleted before its addition
            Long deletedAt = deletedReferences.get(currentEntry);
            // Equal timestamps keep the deletion record and reject the insert, as a delete wins a tie.
            if (null != deletedAt) {

                if (insertAtTime > deletedAt) {
                    deletedReferences.remove(currentEntry);
                } else {
                    //deleted entry is newer so this enty is invalid and return
                    return false;

                }
            }

            //Check if entry already exist and its timestamp exist and older than new one
            Long oldTime = activeReferences.get(currentEntry);
            if (null != oldTime) {

                // Only a strictly newer timestamp replaces an active one; a repeat at the same
                // time returns false.
                if (insertAtTime > oldTime)
                    activeReferences.put(currentEntry, insertAtTime);
                else
                    return false;
            } else {
                activeReferences.put(currentEntry, insertAtTime);
            }

            // Runs only after the timestamp is accepted. A new parent moves the child, and a null
            // parent just detaches it.
            linkParent(parentEntry, currentEntry);
            valueInserted = true;

        } finally {
            lock.unlock();
        }

        return valueInserted;
    }

    /**
     * Marks a reference as deleted and returns a list of all descendant IDs that were also implicitly removed.
     *
     * @param messageEntry id of the entry to remove.
     * @param deleteAt the timestamp of the deletion.
     * @return List of message IDs that were deleted (including self and children).
     */
    public List<MessageKey> deleteReference(MessageKey messageEntry, long deleteAt) {
        List<MessageKey> removedEntries = new ArrayList<>();

        try {
            lock.lock();

            Long entryLastUpdateAt = activeReferences.get(messageEntry);
            // A delete at the same time as the last add still proceeds; only a strictly older one
            // is ignored.
            if (null != entryLastUpdateAt && deleteAt < entryLastUpdateAt)
                return removedEntries;

            Long deletedEntryTime = deletedReferences.get(messageEntry);

            // An already-deleted key only refreshes its time on a strictly newer delete. It
            // returns just itself, without walking descendants again.
            if (null != deletedEntryTime) {
                if (deleteAt > deletedEntryTime)
                    deletedReferences.put(messageEntry, deleteAt);
                else
                    return removedEntries;

                removedEntries.add(messageEntry);

            } else {
                // First deletion of a key, including one never added. The key itself is always
                // first in the list.
                collectDescendants(messageEntry, removedEntries);


                RemovalConsumer removalConsumer = new RemovalConsumer(this, deleteAt);
                removedEntries.forEach(removalConsumer);
            }

        } finally {
            lock.unlock();
        }

        return removedEntries;
    }

    public void collectDescendants(MessageKey messageKey, List<MessageKey> orderedEntryList) {
        orderedEntryList.add(messageKey);
        if (parentToChildren.containsKey(messageKey)) {
            // Iterates a copy, so the child sets may change during the walk.
            List<MessageKey> childList = getChildren(messageKey);
            NodeCollector collector = new NodeCollector(this, orderedEntryList, 0);
            childList.forEach(collector);
        }
    }


    /**
     * Returns a list of child IDs for a given parent.
     */
    public List<MessageKey> getChildren(MessageKey messageEntry) {
        Set<MessageKey> children = parentToChildren.get(messageEntry);

        // Always a new list, never null; changing it does not touch the journal.
        return null != children ? new ArrayList<MessageKey>(children) : new ArrayList<MessageKey>();
    }

    /**
     * Retrieves the parent ID from the child-to-parent map, falling back to the fallback parent map.
     */
    public MessageKey getParent(MessageKey messageId) {
       MessageKey parent = childToParent.get(messageId);
       // A link in childToParent wins over fallbackParents.
       return null != parent ? parent : fallbackParents.get(messageId);
    }

    /**
     * Internal helper to establish the map relationship.
     */
    public final void linkParent(MessageKey parentId, MessageKey childId) {
        // Unlinking first keeps each child under at most one parent in both maps.
        unlinkChild(childId);

        if (null != parentId) {
            childToParent.put(childId, parentId);
            parentToChildren.computeIfAbsent(parentId, CollectionFactory.keySetFactory4).add(childId);
        }
    }

    /** Reads back what toState writes: the references and the parent links (childToParent follows them). */
    public void loadState(JsonObject state) {
        if (state.has("a")) {
            JsonObject active = state.getObject("a");
            for (String key : active.keys()) activeReferences.put(MessageKey.fromString(key), active.getLong(key));
        }
        if (state.has("b")) {
            JsonObject deleted = state.getObject("b");
            for (String key : deleted.keys()) deletedReferences.put(MessageKey.fromString(key), deleted.getLong(key));
        }
        if (state.has("c")) {
            JsonObject links = state.getObject("c");
            for (String key : links.keys()) {
                MessageKey parent = MessageKey.fromString(key);
                app.text.JsonArray children = links.getArray(key);
                for (int i = 0; i < children.size(); i++) linkParent(parent, MessageKey.fromDataMap(children.getObject(i)));
            }
        }
    }

    /**
     * Writes only active ("a"), deleted ("b") and parent-to-children ("c"). childToParent and
     * fallbackParents are not written.
     */
    public JsonObject toState() {
        JsonObject root = new JsonObject();

        //Save Active Timestamps
        JsonObject activeRef = new JsonObject();
        MapUtils.applyToMap(activeRef, 2, activeReferences);
        root.put("a", activeRef);

        //Save Removed Timestamp
        JsonObject removedRef = new JsonObject();
        deletedReferences.forEach(new EntryWriter(removedRef,3));
        root.put("b", removedRef);

        //Save Parent-Child Map
        JsonObject parentChildRef = new JsonObject();
        MapUtils.applyToMap(parentChildRef, 4,parentToChildren);
        root.put("c", parentChildRef);

        return root;
    }

    public final void unlinkChild(MessageKey messageId) {
        MessageKey oldParent = childToParent.get(messageId);

        if (null != oldParent) {
            childToParent.remove(messageId);
            parentToChildren.computeIfPresent(oldParent, new CacheSelector(messageId));
        }
    }

    @Override
    public String toString() {
        return "MessageReferenceJournal{" +
                "activeMessageReferences=" + activeReferences +
                ", deletedMessageReferences=" + deletedReferences +
                ", parentToChildrenMap=" + parentToChildren +
                ", childToParentMap=" + childToParent +
                '}';
    }
}

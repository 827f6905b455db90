package app.messaging;

import app.message2.EntryWriter;
import app.text.JsonArray;
import app.text.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The journal of deleted conversations: one ReferenceEntry a conversation, deleted or pinned (kept)
 * at a version; a newer version replaces an older one. Bounded to maxSize entries, the eldest going
 * first. Every read and write holds the lock.
 */
public final class DeletionLog {
    public static final int maxSize = 10000;

    public final ReentrantLock lock = new ReentrantLock();

    public final LinkedHashMap<ConversationId, ReferenceEntry> entries = new LinkedHashMap<ConversationId, ReferenceEntry>(
            maxSize, 0.75f, false) {
        @Override
        public boolean removeEldestEntry(Map.Entry<ConversationId, ReferenceEntry> eldest) {
            return size() > maxSize;
        }
    };

    /** Kotlin callers read the entries as map. */
    public Map<ConversationId, ReferenceEntry> getMap() {
        return entries;
    }

    public boolean markDeleted(ConversationId conversationId, long version) {
        return mark(conversationId, true, version);
    }

    public boolean markPinned(ConversationId conversationId, long version) {
        return mark(conversationId, false, version);
    }

    /** Whether the journal holds the conversation deleted at the version or a newer one. */
    public boolean isDeleted(ConversationId conversationId, long version) {
        lock.lock();
        try {
            ReferenceEntry entry = entries.get(conversationId);
            return entry != null && entry.deleted && entry.timestamp >= version;
        } finally {
            lock.unlock();
        }
    }

    /** Records the state unless the journal already holds the same or a newer version. */
    private boolean mark(ConversationId conversationId, boolean deleted, long version) {
        lock.lock();
        try {
            ReferenceEntry entry = entries.get(conversationId);
            if (entry != null && entry.timestamp >= version) return false;
            entries.put(conversationId, new ReferenceEntry(conversationId, deleted, version));
            return true;
        } finally {
            lock.unlock();
        }
    }

    public JsonArray toArray() {
        JsonArray array = new JsonArray();
        lock.lock();
        try {
            entries.forEach(new EntryWriter(array, 1));
        } finally {
            lock.unlock();
        }
        return array;
    }

    public static DeletionLog fromArray(String text) {
        return fromArray(new JsonArray(text));
    }

    /** Reads what toArray wrote: ReferenceEntry.toState's keys a (id), b (version), c (deleted). */
    public static DeletionLog fromArray(JsonArray array) {
        DeletionLog log = new DeletionLog();
        for (int i = 0; i < array.size(); i++) {
            JsonObject state = array.getObject(i);
            ConversationId conversationId = ConversationId.fromData(state.getObject("a"));
            log.entries.put(conversationId, new ReferenceEntry(conversationId, state.getBoolean("c"), state.getLong("b")));
        }
        return log;
    }

    @Override
    public String toString() {
        return toArray().toString(0);
    }
}

package app.messaging;

import app.model2.EntryWriter;
import app.text.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread-safe cache for tracking recent references by version.
 * <p>
 * It uses two layers with eviction of the eldest entries:
 * <ul>
 * <li><b>Long Term:</b> Capacity 10,000 entries.</li>
 * <li><b>Short Term:</b> Capacity 1,000 entries.</li>
 * </ul>
 */
public final class RecentReferenceCache {

    /**
     * Both maps are plain LinkedHashMaps, so every read and write must hold this lock. MapVisitor
     * writes to them directly.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Insertion order: updating a key keeps its place, so an often-updated entry can still be
     * evicted first.
     */
    public final LinkedHashMap<ConversationId, Long> longTermCache = new LinkedHashMap<ConversationId, Long>(
            10000, 0.75f, false) {
        @Override
        public boolean removeEldestEntry(Map.Entry<ConversationId, Long> eldest) {
            return size() > 10000;
        }
    };

    public final LinkedHashMap<ConversationId, Long> shortTermCache = new LinkedHashMap<ConversationId, Long>(
            1000, 0.75f, false) {
        @Override
        public boolean removeEldestEntry(Map.Entry<ConversationId, Long> eldest) {
            return size() > 1000;
        }
    };

    public RecentReferenceCache() {
    }

    /**
     * A null source throws NullPointerException.
     */
    public RecentReferenceCache(RecentReferenceCache sourceStore) {
        try {
            sourceStore.lock.lock();
            longTermCache.putAll(sourceStore.longTermCache);
            shortTermCache.putAll(sourceStore.shortTermCache);
        } finally {
            sourceStore.lock.unlock();
        }
    }

    /**
     * Adds or updates a reference in the long-term cache.
     * <p>
     * Logic:
     * <ol>
     * <li>Checks Short Term cache. If found and older, removes it from Short Term; if found and newer, the update is ignored.</li>
     * <li>Checks Long Term cache. Updates only if the new timestamp is strictly greater than the existing one.</li>
     * </ol>
     *
     * @param entry      The entry to add/update.
     * @param newVersion The timestamp/version of the entry.
     * @return {@code true} if the cache was modified, {@code false} if ignored (stale data).
     */
    public boolean addLongTerm(ConversationId entry, long newVersion) {
        boolean valueInserted = true;
        try {
            lock.lock();

            // A strictly newer version moves the entry out of the short-term map. An equal one
            // leaves it there and still inserts here. Example: short-term holds 5 and
            // addLongTerm(entry, 5) returns true with the entry in both maps.
            Long version = shortTermCache.get(entry);
            //Check if entry exist in short term and check its version
            if (null != version) {
                if(newVersion > version)
                    shortTermCache.remove(entry);
                else if(newVersion < version)
                    valueInserted = false;
            }

            if(valueInserted) {
                version = longTermCache.get(entry);
                if (null != version) {
                    // Equal or older versions already in the long-term map return false.
                    if (newVersion > version)
                        longTermCache.put(entry, newVersion);
                    else
                        valueInserted = false;
                } else
                    longTermCache.put(entry, newVersion);
            }
        } finally {
            lock.unlock();
        }

        return valueInserted;
    }

    /**
     * Adds or updates a reference in the short-term (recent) cache.
     * <p>
     * Logic:
     * <ol>
     * <li>Checks Long Term cache. If found and older, removes it from Long Term; if found and newer, the update is ignored.</li>
     * <li>Maintains strict version ordering in the Short Term window.</li>
     * </ol>
     *
     * @param entry      The entry to add.
     * @param newVersion The timestamp/version of the entry.
     * @return {@code true} if the cache was modified.
     */
    public boolean addShortTerm(ConversationId entry, long newVersion) {
        boolean valueInserted = true;
        try {
            lock.lock();
            // Mirror of addLongTerm with the layers swapped, including the equal-version case that
            // leaves an entry in both maps.
            Long version = longTermCache.get(entry);
            if (null != version) {
                if(newVersion > version)
                    longTermCache.remove(entry);
                else if(newVersion < version)
                    valueInserted = false;
            }

            if(valueInserted) {
                version = shortTermCache.get(entry);
                if (null != version) {
                    // Only a strictly newer version replaces the short-term value.
                    if (newVersion > version)
                        shortTermCache.put(entry, newVersion);
                    else
                        valueInserted = false;
                } else
                    shortTermCache.put(entry, newVersion);
            }
        } finally {
            lock.unlock();
        }

        return valueInserted;
    }

    /** Whether addLongTerm (outcast) would take this version, without taking it. */
    public boolean shouldOutcast(ConversationId entry, Long newVersion) {
        return wouldInsert(shortTermCache, longTermCache, entry, newVersion);
    }

    /** Whether addShortTerm (restore) would take this version, without taking it. */
    public boolean shouldRestore(ConversationId entry, Long newVersion) {
        return wouldInsert(longTermCache, shortTermCache, entry, newVersion);
    }

    /** The test of addLongTerm/addShortTerm: not older than the other layer, newer than this one. */
    private boolean wouldInsert(Map<ConversationId, Long> other, Map<ConversationId, Long> own, ConversationId entry, long newVersion) {
        try {
            lock.lock();
            Long version = other.get(entry);
            if (version != null && newVersion < version) return false;
            version = own.get(entry);
            return version == null || newVersion > version;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Captures the current state of both caches into a {@link JsonObject}.
     *
     * @return JSON representation of the cache state.
     */
    public JsonObject toState() {
        // The "a" and "b" keys must match what MapVisitor kind 0 reads back.
        JsonObject root = new JsonObject();

        JsonObject longTermNode = new JsonObject();
        JsonObject shortTermNode = new JsonObject();
        try {
            lock.lock();
            longTermCache.forEach(new EntryWriter(longTermNode, 5));
            shortTermCache.forEach(new EntryWriter(shortTermNode, 6));
        } finally {
            lock.unlock();
        }
        root.put("a", longTermNode);

        root.put("b", shortTermNode);

        return root;
    }

}

package app.cache;

import java.io.File;

/**
 * The store of named data files (settings, journals, small state) under one directory. get, load and
 * open read the named file into an entry; create starts an empty one. The engine sets directory when
 * it opens the user's data.
 */
public final class CacheStore {
    public static volatile File directory;

    private CacheStore() {
    }

    public static CacheEntry get(String name) {
        CacheEntry entry = new CacheEntry(new File(directory, name));
        entry.reload();
        return entry;
    }

    public static CacheEntry load(String name) {
        return get(name);
    }

    public static CacheEntry open(String name) {
        return get(name);
    }

    public static CacheEntry create(String name) {
        return new CacheEntry(new File(directory, name));
    }
}

package app.messaging;

import app.model2.EntryWriter;

import app.text.d_2;

import java.util.concurrent.ConcurrentMap;

public final class MapUtils {
    @SuppressWarnings("unchecked")
    public static void applyToMap(final d_2 map, final int action, final ConcurrentMap target) {
        target.forEach(new EntryWriter(map, action));
    }
}

/*
 * Writes each entry of a concurrent map through an EntryWriter built from the JSON object and the
 * action code.
 */
package app.messaging;

import app.model2.EntryWriter;

import app.text.JsonObject;

import java.util.concurrent.ConcurrentMap;

public final class MapUtils {
    @SuppressWarnings("unchecked")
    public static void applyToMap(final JsonObject map, final int action, final ConcurrentMap target) {
        target.forEach(new EntryWriter(map, action));
    }
}

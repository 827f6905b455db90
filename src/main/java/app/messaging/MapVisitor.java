/*
 * Loads the JSON shape that RecentReferenceCache.toState writes back into a RecentReferenceCache.
 * A kind-0 visitor walks the root's keys; for "a" or "b" it visits that nested object's keys with
 * a kind-1 or kind-2 visitor. That visitor puts each key, parsed as a ConversationId, with its
 * long value into the long-term or short-term cache.
 */
package app.messaging;

import app.text.JsonObject;
import java.util.Objects;
import java.util.function.Consumer;

public final class MapVisitor implements Consumer {

    public final int kind;
    public final JsonObject map;
    public final RecentReferenceCache cache;

    public MapVisitor(JsonObject map, RecentReferenceCache cache) {
        kind = 0;
        this.map = map;
        this.cache = cache;
    }

    public MapVisitor(RecentReferenceCache cache, JsonObject map, int addTo) {
        kind = addTo;
        this.cache = cache;
        this.map = map;
    }

    @Override
    public void accept(Object entry) {

        // Case 0 matches wherever it sits; default catches kind 2 and any kind other than 0 and 1.
        switch (kind) {
            case 1:
                cache.longTermCache.put(
                        ConversationId.fromJsonString((String) entry),
                        map.getLong((String) entry));
                break;
            default:
                cache.shortTermCache.put(
                        ConversationId.fromJsonString((String) entry),
                        map.getLong((String) entry));
                break;
            case 0:
                switch (Objects.requireNonNull((String) entry)) {
                    case "a":
                        JsonObject longTermNode = map.getObject((String) entry);
                        longTermNode.keys().forEach(new MapVisitor(cache,
                                longTermNode, 1));
                        break;
                    case "b":
                        JsonObject shortTermNode = map.getObject((String) entry);
                        shortTermNode.keys().forEach(
                                new MapVisitor(cache, shortTermNode, 2));
                        break;
                    // Root keys other than "a" and "b" are skipped.
                    default:
                        break;
                }
        }
    }
}

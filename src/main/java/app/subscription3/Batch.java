/*
 * Holds two counters and a list of conversation ids and writes them as compact JSON. hasData lets
 * a caller such as Subscription skip a batch that carries nothing.
 */
package app.subscription3;

import java.util.ArrayList;

import app.messaging.ConversationId;
import app.text.JsonArray;
import app.text.JsonObject;

public final class Batch {

    public int count = 0;
    public final ArrayList<ConversationId> entries = new ArrayList<>();
    public int errorCount = 0;

    public JsonObject toJsonObject() {
        JsonObject node = new JsonObject();
        node.put("a", count);
        node.put("c", errorCount);
        if (!entries.isEmpty()) {
            JsonArray array = new JsonArray();
            entries.forEach(array::add);
            node.put("b", array);
        }
        return node;
    }

    public boolean hasData() {
        // False only when both counters are zero and the list is empty, so a negative count still
        // counts as data.
        return count != 0 || errorCount != 0 || !entries.isEmpty();
    }

    @Override
    public String toString() {
        return toJsonObject().toString(0);
    }
}

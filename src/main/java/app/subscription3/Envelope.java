/*
 * Carries one typed message with an optional federation id and item list, stamped with its
 * creation time, and writes it as compact JSON.
 */
package app.subscription3;

import java.util.List;

import app.endpoint.FederationID;
import app.text.JsonArray;
import app.text.JsonObject;
import app.wire.OSAdapter;

public class Envelope {

    /**
     * The default type is 7, while hasType is true only for type 1.
     */
    public int type = 7;
    public String message = "";
    public FederationID token;
    public List<String> items;
    public long timestamp = OSAdapter.getTimestamp();

    public Envelope() {
    }

    public Envelope(final int type, final String message, final FederationID token) {
        this.type = type;
        this.message = message;
        this.token = token;
    }

    public boolean hasType() {
        return type == 1;
    }

    public JsonObject toJsonObject() {
        JsonObject node = new JsonObject();
        node.put("a", type);
        node.put("b", message);
        if (token != null) node.put("d", token.toString());
        // A null list leaves out "c", while an empty list writes an empty array.
        if (items != null) {
            JsonArray array = new JsonArray();
            items.forEach(array::add);
            node.put("c", array);
        }
        node.put("e", timestamp);
        return node;
    }

    @Override
    public String toString() {
        return toJsonObject().toString(0);
    }
}

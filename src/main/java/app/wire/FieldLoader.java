package app.wire;

import app.text.JsonObject;

/**
 * A stored record that reads itself back one key at a time, under the keys its own writer uses.
 * PayloadDispatcher hands each key of a stored object to the record being loaded.
 */
public interface FieldLoader {
    void loadField(JsonObject json, String key);
}

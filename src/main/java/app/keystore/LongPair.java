/*
 * Holds a start and end value and serializes them as a compact JSON document, with start under "a"
 * and end under "b".
 */
package app.keystore;

import app.text.JsonObject;

public class LongPair {

        public long start;
        public long end;

        public final JsonObject toDocument() {
            JsonObject doc = new JsonObject();
            doc.put("a", start);
            doc.put("b", end);
            return doc;
        }

        @Override
        public String toString() {
            return toDocument().toJsonString(0);
        }
    }

package app.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A JSON array: a list of the values that {@link JsonObject} holds. */
public class JsonArray implements Iterable<Object> {
    /** The values; {@link #items} is the same list. */
    public final List<Object> values = new ArrayList<>();
    public final List<Object> items = values;

    public JsonArray() {
    }

    /** Parses a JSON array; throws ReaderException when the text is not one. */
    public JsonArray(String json) {
        JsonParser parser = new JsonParser(json);
        Object value = parser.parseValue();
        parser.expectEnd();
        if (!(value instanceof JsonArray)) {
            throw new ReaderException("Not a JSON array");
        }
        values.addAll(((JsonArray) value).values);
    }

    public JsonArray add(Object value) {
        JsonObject.validate(value);
        values.add(JsonObject.wrap(value));
        return this;
    }

    public int size() {
        return values.size();
    }

    public int length() {
        return values.size();
    }

    public Object get(int index) {
        Object value = values.get(index);
        if (value == null) {
            throw new ReaderException("JsonArray[" + index + "] is null");
        }
        return value;
    }

    public String getString(int index) {
        Object value = get(index);
        return value instanceof byte[] ? java.util.Base64.getEncoder().encodeToString((byte[]) value) : value.toString();
    }

    public long getLong(int index) {
        return JsonObject.toLong(get(index), index);
    }

    public int getInt(int index) {
        return (int) getLong(index);
    }

    public boolean getBoolean(int index) {
        return JsonObject.toBoolean(get(index), index);
    }

    public byte[] getBytes(int index) {
        return JsonObject.toBytes(get(index), index);
    }

    public JsonObject getObject(int index) {
        Object value = get(index);
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        throw new ReaderException("JsonArray[" + index + "] is not a JsonObject");
    }

    public JsonObject getJsonObject(int index) {
        return getObject(index);
    }

    public JsonObject getJSONObject(int index) {
        return getObject(index);
    }

    public JsonArray getArray(int index) {
        Object value = get(index);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        throw new ReaderException("JsonArray[" + index + "] is not a JsonArray");
    }

    @Override
    public Iterator<Object> iterator() {
        return values.iterator();
    }

    public String toString(int indent) {
        StringBuilder sb = new StringBuilder();
        JsonObject.write(sb, this, indent, 0);
        return sb.toString();
    }

    @Override
    public String toString() {
        return toString(0);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JsonArray) || ((JsonArray) o).values.size() != values.size()) {
            return false;
        }
        for (int i = 0; i < values.size(); i++) {
            if (!sameValue(values.get(i), ((JsonArray) o).values.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return values.size();
    }

    static boolean sameValues(Map<String, Object> a, Map<String, Object> b) {
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (Map.Entry<String, Object> entry : a.entrySet()) {
            if (!sameValue(entry.getValue(), b.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** Values are equal as JSON: a byte array equals its Base64 text, numbers compare by value. */
    static boolean sameValue(Object x, Object y) {
        if (x instanceof byte[] || y instanceof byte[]) {
            if (x == null || y == null) {
                return false;
            }
            try {
                return Arrays.equals(JsonObject.toBytes(x, ""), JsonObject.toBytes(y, ""));
            } catch (ReaderException e) {
                return false;
            }
        }
        if (x instanceof Number && y instanceof Number) {
            return ((Number) x).doubleValue() == ((Number) y).doubleValue();
        }
        return Objects.equals(x, y);
    }
}

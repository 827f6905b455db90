package app.text;

import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object: an ordered map of names to values (String, Long, Double, Boolean, byte[], JsonObject,
 * JsonArray). Parsed from text with {@link #JsonObject(String)} and printed with {@link #toString(int)};
 * byte arrays are printed as Base64 strings and read back by {@link #getBytes(String)}.
 */
public class JsonObject {
    public final Map<String, Object> map = new LinkedHashMap<>();

    public JsonObject() {
    }

    /** Parses a JSON object; throws ReaderException when the text is not one. */
    public JsonObject(String json) {
        JsonParser parser = new JsonParser(json);
        Object value = parser.parseValue();
        parser.expectEnd();
        if (!(value instanceof JsonObject)) {
            throw new ReaderException("Not a JSON object");
        }
        map.putAll(((JsonObject) value).map);
    }

    public JsonObject(Map<?, ?> values) {
        values.forEach((k, v) -> put(String.valueOf(k), v));
    }

    /** Stores a value under a name; a null value removes the name. */
    public JsonObject put(String key, Object value) {
        if (value == null) {
            map.remove(key);
        } else {
            validate(value);
            map.put(key, wrap(value));
        }
        return this;
    }

    public JsonObject putLong(String key, long value) {
        return put(key, value);
    }

    public Object get(String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new ReaderException("JsonObject[\"" + key + "\"] not found");
        }
        return value;
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public String getString(String key) {
        Object value = get(key);
        return value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : String.valueOf(value);
    }

    public String optString(String key) {
        return map.containsKey(key) ? getString(key) : "";
    }

    public long getLong(String key) {
        return toLong(get(key), key);
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public double getDouble(String key) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            throw new ReaderException("JsonObject[\"" + key + "\"] is not a number");
        }
    }

    public boolean getBoolean(String key) {
        return toBoolean(get(key), key);
    }

    public byte[] getBytes(String key) {
        return toBytes(get(key), key);
    }

    public JsonObject getObject(String key) {
        Object value = get(key);
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        }
        throw new ReaderException("JsonObject[\"" + key + "\"] is not a JsonObject");
    }

    public JsonObject getJsonObject(String key) {
        return getObject(key);
    }

    public JsonObject getJSONObject(String key) {
        return getObject(key);
    }

    public JsonArray getArray(String key) {
        Object value = get(key);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        }
        throw new ReaderException("JsonObject[\"" + key + "\"] is not a JsonArray");
    }

    public JsonArray getJsonArray(String key) {
        return getArray(key);
    }

    public JsonArray getJSONArray(String key) {
        return getArray(key);
    }

    /** The names, in the order they were put. */
    public Set<String> keySet() {
        return map.keySet();
    }

    public Set<String> keys() {
        return map.keySet();
    }

    public Set<String> entries() {
        return map.keySet();
    }

    public Set<String> toMap() {
        return map.keySet();
    }

    public Set<String> asMap() {
        return map.keySet();
    }

    public Set<String> listFields() {
        return map.keySet();
    }

    /** Prints the object; an indent above 0 puts each value on its own line. */
    public String toString(int indent) {
        StringBuilder sb = new StringBuilder();
        write(sb, this, indent, 0);
        return sb.toString();
    }

    public String toIndentedString(int indent) {
        return toString(indent);
    }

    public String toJsonString(int indent) {
        return toString(indent);
    }

    public String toJson(int indent) {
        return toString(indent);
    }

    public String toPrettyString(int indent) {
        return toString(indent);
    }

    public String format(int indent) {
        return toString(indent);
    }

    @Override
    public String toString() {
        return toString(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonObject && JsonArray.sameValues(map, ((JsonObject) o).map);
    }

    @Override
    public int hashCode() {
        return map.keySet().hashCode();
    }

    /** Turns a value into the form that the JSON types hold. */
    public static Object wrap(Object value) {
        if (value == null || value instanceof JsonObject || value instanceof JsonArray || value instanceof String
                || value instanceof Boolean || value instanceof byte[]) {
            return value;
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number || value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            return new JsonObject((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            JsonArray array = new JsonArray();
            for (Object item : (Collection<?>) value) {
                array.add(item);
            }
            return array;
        }
        if (value.getClass().isArray()) {
            JsonArray array = new JsonArray();
            int length = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.add(java.lang.reflect.Array.get(value, i));
            }
            return array;
        }
        return value.toString();
    }

    /** Refuses the numbers that JSON cannot write. */
    public static void validate(Object value) {
        if (value instanceof Double && (((Double) value).isNaN() || ((Double) value).isInfinite())
                || value instanceof Float && (((Float) value).isNaN() || ((Float) value).isInfinite())) {
            throw new ReaderException("JSON does not allow non-finite numbers");
        }
    }

    static long toLong(Object value, Object key) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            throw new ReaderException("[" + key + "] is not a number");
        }
    }

    static boolean toBoolean(Object value, Object key) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(value.toString())) {
            return true;
        }
        if ("false".equalsIgnoreCase(value.toString())) {
            return false;
        }
        throw new ReaderException("[" + key + "] is not a boolean");
    }

    static byte[] toBytes(Object value, Object key) {
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        try {
            return Base64.getDecoder().decode(value.toString());
        } catch (IllegalArgumentException e) {
            throw new ReaderException("[" + key + "] is not Base64");
        }
    }

    static void write(StringBuilder sb, Object value, int indent, int depth) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof JsonObject) {
            Map<String, Object> values = ((JsonObject) value).map;
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                newLine(sb, indent, depth + 1);
                quote(sb, entry.getKey());
                sb.append(indent > 0 ? ": " : ":");
                write(sb, entry.getValue(), indent, depth + 1);
            }
            if (!values.isEmpty()) {
                newLine(sb, indent, depth);
            }
            sb.append('}');
        } else if (value instanceof JsonArray) {
            java.util.List<Object> values = ((JsonArray) value).values;
            sb.append('[');
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                newLine(sb, indent, depth + 1);
                write(sb, values.get(i), indent, depth + 1);
            }
            if (!values.isEmpty()) {
                newLine(sb, indent, depth);
            }
            sb.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof byte[]) {
            quote(sb, Base64.getEncoder().encodeToString((byte[]) value));
        } else {
            Object wrapped = wrap(value);
            if (wrapped instanceof String) {
                quote(sb, (String) wrapped);
            } else {
                write(sb, wrapped, indent, depth);
            }
        }
    }

    private static void newLine(StringBuilder sb, int indent, int depth) {
        if (indent > 0) {
            sb.append('\n');
            for (int i = 0; i < indent * depth; i++) {
                sb.append(' ');
            }
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}

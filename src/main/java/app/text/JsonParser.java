package app.text;


/** Reads JSON text through a StringCharReader into JsonObject, JsonArray and plain values. */
final class JsonParser {
    private final StringCharReader reader;

    JsonParser(String text) {
        if (text == null) {
            throw new ReaderException("No JSON text");
        }
        this.reader = new StringCharReader(text);
    }

    Object parseValue() {
        int c = next();
        switch (c) {
            case '{': return parseObject();
            case '[': return parseArray();
            case '"': return parseString();
            case 't': expect("rue"); return Boolean.TRUE;
            case 'f': expect("alse"); return Boolean.FALSE;
            case 'n': expect("ull"); return null;
            default:
                if (c == '-' || (c >= '0' && c <= '9')) {
                    return parseNumber((char) c);
                }
                throw new ReaderException("Unexpected " + describe(c) + " at " + reader.position);
        }
    }

    void expectEnd() {
        int c = next();
        if (c != -1) {
            throw new ReaderException("Unexpected " + describe(c) + " after the JSON value");
        }
    }

    private JsonObject parseObject() {
        JsonObject object = new JsonObject();
        int c = next();
        if (c == '}') {
            return object;
        }
        while (true) {
            if (c != '"') {
                throw new ReaderException("Expected a name at " + reader.position);
            }
            String key = parseString();
            if (next() != ':') {
                throw new ReaderException("Expected ':' at " + reader.position);
            }
            Object value = parseValue();
            if (value != null) {
                object.map.put(key, value);
            }
            c = next();
            if (c == '}') {
                return object;
            }
            if (c != ',') {
                throw new ReaderException("Expected ',' or '}' at " + reader.position);
            }
            c = next();
        }
    }

    private JsonArray parseArray() {
        JsonArray array = new JsonArray();
        reader.mark(0);
        if (next() == ']') {
            return array;
        }
        reader.reset();
        while (true) {
            array.values.add(parseValue());
            int c = next();
            if (c == ']') {
                return array;
            }
            if (c != ',') {
                throw new ReaderException("Expected ',' or ']' at " + reader.position);
            }
        }
    }

    private String parseString() {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int c = reader.read();
            if (c == -1) {
                throw new ReaderException("Unterminated string");
            }
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                c = reader.read();
                switch (c) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        char[] hex = new char[4];
                        if (reader.read(hex, 0, 4) != 4) {
                            throw new ReaderException("Bad unicode escape");
                        }
                        try {
                            sb.append((char) Integer.parseInt(new String(hex), 16));
                        } catch (NumberFormatException e) {
                            throw new ReaderException(e);
                        }
                        break;
                    case '"': case '\\': case '/': sb.append((char) c); break;
                    default: throw new ReaderException("Bad escape " + describe(c));
                }
            } else {
                sb.append((char) c);
            }
        }
    }

    private Object parseNumber(char first) {
        StringBuilder sb = new StringBuilder().append(first);
        while (true) {
            reader.mark(0);
            int c = reader.read();
            if (c != -1 && "0123456789+-.eE".indexOf(c) >= 0) {
                sb.append((char) c);
            } else {
                reader.reset();
                break;
            }
        }
        String text = sb.toString();
        try {
            if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                return Long.parseLong(text);
            }
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ReaderException("Bad number " + text);
        }
    }

    private void expect(String rest) {
        for (int i = 0; i < rest.length(); i++) {
            if (reader.read() != rest.charAt(i)) {
                throw new ReaderException("Bad literal at " + reader.position);
            }
        }
    }

    /** The next character that is not white space, or -1 at the end. */
    private int next() {
        while (true) {
            int c = reader.read();
            if (c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                return c;
            }
        }
    }

    private static String describe(int c) {
        return c == -1 ? "end of text" : "'" + (char) c + "'";
    }
}

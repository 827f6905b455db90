package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class JsonObjectTest {

    @Test
    public void printedObjectParsesBackToEqualValues() {
        JsonObject inner = new JsonObject().put("n", 42L).put("ok", true);
        JsonObject json = new JsonObject()
                .put("text", "a \"quoted\"\nline é")
                .put("bytes", new byte[] {1, 2, 3})
                .put("list", new JsonArray().add(1.5).add("x").add(inner))
                .put("inner", inner);

        JsonObject parsed = new JsonObject(json.toString(2));

        assertEquals(json, parsed);
        assertEquals("a \"quoted\"\nline é", parsed.getString("text"));
        assertArrayEquals(new byte[] {1, 2, 3}, parsed.getBytes("bytes"));
        assertEquals(42L, parsed.getObject("inner").getLong("n"));
        assertEquals(1.5, parsed.getArray("list").values.get(0));
        assertEquals(parsed.toString(0), json.toString(0));
    }

    @Test
    public void malformedTextAndMissingKeysThrow() {
        assertThrows(ReaderException.class, () -> new JsonObject("{\"a\": }"));
        assertThrows(ReaderException.class, () -> new JsonObject("[1]"));
        assertThrows(ReaderException.class, () -> new JsonObject("{}").getString("missing"));
    }
}

package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.text.JsonObject;
import java.nio.file.Files;
import org.junit.Test;

public class CacheStoreTest {

    @Test
    public void savedEntryIsReadBackByName() throws Exception {
        CacheStore.directory = Files.createTempDirectory("cache").toFile();
        assertTrue(CacheStore.load("votes").isMissing());

        CacheEntry entry = CacheStore.create("votes");
        entry.write(new JsonObject().put("a", 1L));
        entry.flush();

        CacheEntry loaded = CacheStore.get("votes");
        assertFalse(loaded.isInvalid());
        assertEquals(1L, loaded.read().getLong("a"));

        loaded.delete();
        assertTrue(CacheStore.open("votes").isMissing());
    }
}

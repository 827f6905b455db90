package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dispatch.EncryptedPayload;
import app.text.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/** AppUtils.writeLockedFile: how the store saves a conversation or its metadata (one JSON line per file). */
public class LockedFileTest {

    private static EncryptedPayload payload(int bytes) {
        EncryptedPayload payload = new EncryptedPayload();
        payload.packet.timestamp = 7L;
        payload.packet.encryptedPayload = new byte[bytes];
        return payload;
    }

    @Test
    public void aSavedFileHoldsThePayloadAndNoFaultIsLogged() throws Exception {
        Path file = Files.createTempFile("conversation", "");
        final List<LogRecord> logged = new ArrayList<>();
        Logger log = Logger.getAnonymousLogger();
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        });

        assertTrue(AppUtils.writeLockedFile(file, payload(40), log));

        assertEquals(0, logged.size());
        String stored = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertEquals(7L, EncryptedPayload.fromPacket(new JsonObject(stored)).packet.timestamp);
    }

    @Test
    public void aFileSavedAgainShorterHoldsOnlyTheNewContent() throws Exception {
        Path file = Files.createTempFile("conversation", "");
        Logger log = Logger.getAnonymousLogger();
        AppUtils.writeLockedFile(file, payload(400), log);

        assertTrue(AppUtils.writeLockedFile(file, payload(4), log));

        String stored = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertEquals(4, EncryptedPayload.fromPacket(new JsonObject(stored)).packet.encryptedPayload.length);
    }
}

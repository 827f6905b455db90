package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.endpoint.FederationID;
import java.io.File;
import org.junit.Test;

public class MessageKeyTest {

    @Test
    public void keyRoundTripsThroughTextAndFilePath() {
        FederationID owner = new FederationID();
        MessageKey key = new MessageKey(owner);

        assertEquals(key, MessageKey.fromString(key.toString()));
        assertEquals(key, new MessageKey(new File(new File("messages", owner.toString()), key.uuid.toString())));
        assertTrue(key.hasType(owner));
        assertFalse(key.hasType(new FederationID()));
    }
}

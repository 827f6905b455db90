package app.endpoint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.wire.ChatEngine;
import app.wire.OSAdapter;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** A connection the user outcasts is purged: the messages stored from its federation are deleted. */
public class FederationPurgeTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        ChatEngine.start();
    }

    @Test
    public void anOutcastFederationsMessagesArePurged() throws Exception {
        FederationID outcast = new FederationID();
        EndpointManager.addFederationMember(outcast, new EndpointID());
        File stored = MessageManager.getMessageFile(new MessageKey(outcast), true);
        Files.write(stored.toPath(), new byte[] {1});
        FederationID kept = new FederationID();
        File other = MessageManager.getMessageFile(new MessageKey(kept), true);
        Files.write(other.toPath(), new byte[] {2});

        OSAdapter.getInstance().revokeFederation(outcast, true);

        for (int i = 0; i < 100 && stored.getParentFile().exists(); i++) {
            Thread.sleep(100);
        }
        assertFalse(stored.getParentFile().exists());
        assertTrue(other.exists());
    }
}

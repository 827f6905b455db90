package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.wire.OSAdapter;
import app.wire.TestEngine;

import org.junit.Test;

/** The engine's conversation store, through OSAdapter as the screens call it. */
public class ConversationStoreTest {

    @Test(timeout = 60000)
    public void aConversationCreatedByTheUserIsStoredAndListed() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        Conversation created = engine.createConversation("Weekend plans", null, null, ProductArea.messaging);

        assertNotNull(created);
        ConversationId id = created.getId();
        assertTrue(ConversationManager.conversationFile(id, false).exists());
        assertEquals(id, engine.getConversation(id).getId());
        boolean listed = false;
        for (Conversation c : engine.getConversationsByType(ProductArea.messaging)) {
            listed |= c.getId().equals(id);
        }
        assertTrue(listed);
    }
}

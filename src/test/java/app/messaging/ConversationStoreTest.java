package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.message2.BodyPart;
import app.message2.Message;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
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

    @Test(timeout = 60000)
    public void aMessageTheUserSendsIsStoredInItsConversation() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Dinner", null, null, ProductArea.messaging).getId();

        ChunkRecord sent = engine.createMessage(id, new Message(new BodyPart("See you at eight")));

        assertNotNull(sent);
        assertTrue(MessageManager.getMessageFile(sent.key, false).exists());
        assertTrue(ConversationManager.loadConversation(id).getMessageKeys().contains(sent.key));
        assertEquals(1, engine.getMessages(id).size());
        assertEquals("See you at eight", engine.getMessages(id).get(0).descriptor.toText());
    }
}

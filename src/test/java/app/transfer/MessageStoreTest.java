package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.message2.BodyPart;
import app.message2.Message;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.messaging.ProductArea;
import app.wire.OSAdapter;
import app.wire.TestEngine;

import org.junit.Test;

/** The message store (MessageManager) as OSAdapter and the transporter call it. */
public class MessageStoreTest {

    @Test(timeout = 60000)
    public void anEditOlderThanTheStoredMessageIsRefused() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Lunch", null, null, ProductArea.messaging).getId();
        ChunkRecord sent = engine.createMessage(id, new Message(new BodyPart("Pizza")));
        long now = OSAdapter.getTimestamp();
        assertTrue(MessageManager.updateMessageContent(sent.key, new Message(new BodyPart("Sushi")), now + 1000, false));

        assertFalse(MessageManager.updateMessageContent(sent.key, new Message(new BodyPart("Tacos")), now + 500, false));

        assertEquals("Sushi", engine.getMessage(sent.key).descriptor.toText());
    }

    /** As the notification list marks a notification read and unread (MarkAsReadContinuation): the user's federation among its viewers. */
    @Test(timeout = 60000)
    public void aMessageMarkedReadStaysReadUntilMarkedUnread() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Alerts", null, null, ProductArea.messaging).getId();
        MessageKey key = engine.createMessage(id, new Message(new BodyPart("New device signed in"))).key;
        FederationID me = EndpointManager.getMyFederationId();
        long now = OSAdapter.getTimestamp();

        MessageManager.addViewer(key, me, now, true);
        MessageManager.discardMessage(key);

        assertTrue(MessageManager.getMetaData(key).lastSeen.containsKey(me));

        MessageManager.removeViewer(key, me, now + 1, true);
        MessageManager.discardMessage(key);

        assertFalse(MessageManager.getMetaData(key).lastSeen.containsKey(me));
    }
}

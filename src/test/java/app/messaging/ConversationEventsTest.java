package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.message2.BodyPart;
import app.message2.Message;
import app.model2.ActionType;
import app.model2.ItemType;
import app.model2.Trend;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.wire.OSAdapter;
import app.wire.TestEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** What a screen that listens to the conversation store (OSAdapter.addListener) hears, from its event thread. */
public class ConversationEventsTest {

    private final LinkedBlockingQueue<Object[]> heard = new LinkedBlockingQueue<>();
    private final ConversationListener screen = new ConversationListener() {
        public void onConversationChanged(Conversation c, ActionType changeType, ItemType target, List<MessageKey> messageIDs) {
            heard.add(new Object[]{"changed", c.getId(), changeType, target, messageIDs});
        }

        public void onConversationDeleted(Conversation c, ItemType target, List<ChunkRecord> deletedMessages, List<MessageKey> deletedMessageFIs) {
            heard.add(new Object[]{"deleted", c.getId(), target, deletedMessageFIs});
        }

        public void onVaultChanged(ConversationId nodePath, ItemType action, List<ChunkRecord> updatedMessages, List<MessageKey> updatedMessageFIs) {
        }

        public void onVaultUpdated(ConversationId nodePath, Trend changeType, long nodeCount) {
        }
    };

    @After
    public void stopListening() throws Exception {
        TestEngine.loggedIn().removeListener(screen);
    }

    /** The next event the screen heard about the conversation and item, skipping the others. */
    private Object[] next(String kind, ConversationId id, ItemType target) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Object[] event = heard.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (event != null && event[0].equals(kind) && event[1].equals(id)
                    && event[kind.equals("changed") ? 3 : 2] == target) {
                return event;
            }
        }
        throw new AssertionError("not heard: " + kind + " " + target);
    }

    @Test(timeout = 60000)
    public void aScreenHearsOfAMessageSentInAConversation() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Carpool", null, null, ProductArea.messaging).getId();
        engine.addListener(screen);

        ChunkRecord sent = engine.createMessage(id, new Message(new BodyPart("Leaving at 5")));

        Object[] event = next("changed", id, ItemType.message);
        assertEquals(ActionType.add, event[2]);
        assertEquals(Collections.singletonList(sent.key), event[4]);
    }

    @Test(timeout = 60000)
    public void aScreenHearsOfAMessageDeletedFromAConversation() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Recipes", null, null, ProductArea.messaging).getId();
        ChunkRecord sent = engine.createMessage(id, new Message(new BodyPart("Too much salt")));
        engine.addListener(screen);

        engine.deleteMessageFrom(id, sent.key);

        Object[] event = next("deleted", id, ItemType.message);
        assertEquals(new ArrayList<>(Collections.singletonList(sent.key)), event[3]);
    }
}

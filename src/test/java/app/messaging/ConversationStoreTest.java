package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.fetch.ChatMessagesLocalCallback;
import app.message2.BodyPart;
import app.message2.Message;
import app.projection.FieldType;
import app.projection.LookupCriteria;
import app.projection.LookupService;
import app.projection.Projection;
import app.projection.SortOrder;
import app.responses.FetchChatMessageIDsResponse;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
import app.wire.OSAdapter;
import app.wire.TestEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

/** The engine's conversation store, through OSAdapter as the screens call it. */
public class ConversationStoreTest {

    /** Each conversation the screens open again keeps one place in the cache's eviction order; an outcast one leaves it. */
    @Test(timeout = 60000)
    public void conversationsOpenedAgainKeepOneEntryEachInTheCacheOrder() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        List<ConversationId> ids = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            ids.add(engine.createConversation("Group " + i, null, null, ProductArea.messaging).getId());
        }

        for (int round = 0; round < 2; round++) {
            for (ConversationId id : ids) {
                assertEquals(id, engine.getConversation(id).getId());
            }
        }
        for (ConversationId id : ids) {
            engine.setTitle(id, "Renamed");
        }
        for (ConversationId id : ids.subList(0, 10)) {
            engine.outcastCommunity(id);
        }

        assertEquals(ConversationManager.conversationCache.map.size(), ConversationManager.conversationCache.accessQueue.size());
        assertEquals(ConversationManager.metaDataCache.map.size(), ConversationManager.metaDataCache.accessQueue.size());
        assertEquals(ConversationManager.postCache.map.size(), ConversationManager.postCache.accessQueue.size());
    }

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

    /** The read marker the chat screen sets (see also ConversationViewHolderTest's badge) is read back from the stored metadata, as after a restart. */
    @Test(timeout = 60000)
    public void aConversationMarkedReadIsStillReadFromItsStoredMetadata() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Book club", null, null, ProductArea.messaging).getId();
        engine.createMessage(id, new Message(new BodyPart("Chapter three?")));
        long now = OSAdapter.getTimestamp() + 1;

        engine.setCurrentMarker(id, now);

        ConversationMetadata stored = ConversationManager.getMetaDataFrom(id);
        assertEquals(now, stored.lastRead);
        assertEquals(0, stored.unreadMentions);
    }

    @Test(timeout = 60000)
    public void aMessageTheUserEditsKeepsItsNewText() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Garden", null, null, ProductArea.messaging).getId();
        ChunkRecord sent = engine.createMessage(id, new Message(new BodyPart("Tomatos")));

        assertTrue(engine.editMessage(id, sent.key, new Message(new BodyPart("Tomatoes")), null, null, null));

        MessageManager.messageCache.remove(sent.key);
        assertEquals("Tomatoes", engine.getMessage(sent.key).descriptor.toText());
    }

    @Test(timeout = 60000)
    public void aMessageTheUserDeletesLeavesItsConversation() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Errands", null, null, ProductArea.messaging).getId();
        ChunkRecord kept = engine.createMessage(id, new Message(new BodyPart("Milk")));
        ChunkRecord deleted = engine.createMessage(id, new Message(new BodyPart("Bread")));

        engine.deleteMessageFrom(id, deleted.key);

        assertEquals(Collections.singletonList(kept.key), ConversationManager.loadConversation(id).getMessageKeys());
        assertEquals(1, engine.getMessages(id).size());
    }

    @Test(timeout = 60000)
    public void aConversationRenamedShorterIsReadBackFromItsFile() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Summer holiday in the mountains", null, null, ProductArea.messaging).getId();

        engine.setTitle(id, "Ski");

        Conversation stored = ConversationManager.loadConversation(id);
        assertNotNull(stored);
        assertEquals("Ski", stored.getTitle());
    }

    @Test(timeout = 60000)
    public void aVaultFolderTheUserCreatesIsFiledInTheVault() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Tax papers", null, null, ProductArea.scif).getId();

        Conversation vault = ConversationManager.loadConversation(ConversationManager.getVault().getId());
        boolean filed = false;
        for (Node node : vault.vaultNode.children) {
            filed |= id.equals(node.conversationId);
        }
        assertTrue(filed);
    }

    /** The chat screen's message list (ChatMessageRemoteMediator): a page of the conversation's messages, newest first. */
    @Test(timeout = 60000)
    public void theChatScreenListsAConversationsMessagesNewestFirst() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Running", null, null, ProductArea.messaging).getId();
        ChunkRecord first = engine.createMessage(id, new Message(new BodyPart("Monday 7am")));
        Thread.sleep(5);
        ChunkRecord second = engine.createMessage(id, new Message(new BodyPart("Make it 8")));

        FetchChatMessageIDsResponse response = chatPage(engine, id, 0L, 20L);

        assertEquals(Arrays.asList(second.key, first.key), response.messageIDs);
    }

    /** A page of the conversation's messages as ChatMessageRemoteMediator asks the engine for it. */
    private static FetchChatMessageIDsResponse chatPage(OSAdapter engine, ConversationId id, long offset, long limit) {
        Projection projection = new Projection();
        projection.name = "ChatMessagesLocal";
        projection.scope = 3;
        projection.addExclusions(FieldType.conversationID, engine.listConversationIds());
        projection.addExclusions(FieldType.federationID, engine.listIdentities());
        LookupCriteria criteria = new LookupCriteria();
        criteria.name = "ChatMessagesLocal";
        criteria.addValues(FieldType.conversationID, Collections.singletonList(id.toString()));
        criteria.limit = limit;
        criteria.offset = offset;
        criteria.sortOrder = SortOrder.newToOld;
        criteria.fields.add(FieldType.messageID);
        projection.searches.add(criteria);
        final AtomicReference<Object> page = new AtomicReference<>();
        Continuation<FetchChatMessageIDsResponse> screen = new Continuation<FetchChatMessageIDsResponse>() {
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            public void resumeWith(Object result) {
                page.set(result);
            }
        };
        assertTrue(LookupService.projectLocally(projection, new ChatMessagesLocalCallback(screen, "ChatMessagesLocal", id), 20000L));
        return (FetchChatMessageIDsResponse) page.get();
    }

    @Test(timeout = 60000)
    public void theChatScreenPagesThroughTheMessagesUntilTheLast() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Moving day", null, null, ProductArea.messaging).getId();
        ChunkRecord first = engine.createMessage(id, new Message(new BodyPart("Boxes")));
        Thread.sleep(5);
        ChunkRecord second = engine.createMessage(id, new Message(new BodyPart("Van")));

        FetchChatMessageIDsResponse newest = chatPage(engine, id, 0L, 1L);
        FetchChatMessageIDsResponse last = chatPage(engine, id, newest.next, 1L);

        assertEquals(Collections.singletonList(second.key), newest.messageIDs);
        assertEquals(Long.valueOf(1L), newest.next);
        assertEquals(Collections.singletonList(first.key), last.messageIDs);
        assertEquals(Long.valueOf(-1L), last.next);
    }

    @Test(timeout = 60000)
    public void theReadMarkerNeverMovesBack() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Quiz night", null, null, ProductArea.messaging).getId();
        long read = OSAdapter.getTimestamp() + 1000;
        engine.setCurrentMarker(id, read);
        engine.createMessage(id, new Message(new BodyPart("Team name?")));

        engine.setCurrentMarker(id, read - 500);

        assertEquals(read, ConversationManager.getMetaData(id).lastRead);
    }

    /** The lookups to the core leave out what OSAdapter.listIdentities names (MiviViaRepository, FetchConversationSuspend). */
    @Test(timeout = 60000)
    public void aConversationTheUserOutcastsIsGoneAndLeftOutOfLookups() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        ConversationId id = engine.createConversation("Spam corner", null, null, ProductArea.messaging).getId();

        engine.outcastCommunity(id);

        assertFalse(engine.hasConversation(id));
        assertTrue(engine.listIdentities().contains(id.toString()));
    }
}

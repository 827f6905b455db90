package io.society.ui.communities.post.viewmodels.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.cache.CacheStore;
import app.dispatch.ChannelReceiver;
import app.dispatch.Envelope;
import app.dispatch.FibEvent;
import app.dispatch.FibGroupDispatcher;
import app.dispatch.Message;
import app.dispatch.Transporter;
import app.dispatch.TestReplicator;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.message2.BodyPart;
import app.messaging.Conversation;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;
import app.transfer.PacketType;
import app.wire.ChatEngine;
import app.messaging.ConversationId;
import app.model2.Trend;
import app.wire.OSAdapter;
import app.wire.TestPeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Votes from the post screen: on the post (kept by the engine, sent to the core and shown on the row)
 * and on a reply (kept, shown on the reply's row and its difference sent to the core).
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class PostVoteTest {

    private OSAdapter engine;

    @Before
    public void startEngine() throws Exception {
        engine = ChatEngine.start(); // logged in, the key vault open
    }

    private static PostListItemViewModel row(ConversationId post) {
        PostListItemViewModel model = new PostListItemViewModel.Factory(new ConversationId(new FederationID()), post, false)
                .create(PostListItemViewModel.class);
        model.onRetry(); // the row is attached (PostAdapter.onViewAttachedToWindow)
        return model;
    }

    private static void awaitVote(PostListItemViewModel model, Trend expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (model.getVoteStateLive().getValue() != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aVoteOnSomeoneElsesPostIsKeptSentAndShown() throws Exception {
        ConversationId post = new ConversationId(new FederationID());
        PostListItemViewModel model = row(post);
        View view = new View(ApplicationProvider.getApplicationContext());

        try (TestReplicator core = new TestReplicator(true)) {
            model.getPagingSource().onSubscribedClick(view);
            awaitVote(model, Trend.up);
            assertTrue(core.sent().contains(Message.Command.putVoteChange));
        }
        assertEquals(Trend.up, model.getVoteStateLive().getValue());
        assertEquals(Trend.up, engine.getConversationStatus(post));
        assertTrue(CacheStore.load("conversationVoteJournal").readText().contains(post.uuidString()));

        model.getPagerCallbacks().onSubscribedClick(view);
        awaitVote(model, Trend.down);
        assertEquals(Trend.down, model.getVoteStateLive().getValue());
        assertEquals(Trend.down, engine.getConversationStatus(post));
        model.onBack();
    }

    @Test
    public void theUserCanNotVoteOnOwnPost() throws Exception {
        ConversationId own = new ConversationId(EndpointManager.getMyFederationId());
        PostListItemViewModel model = row(own);

        model.getPagingSource().onSubscribedClick(new View(ApplicationProvider.getApplicationContext()));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Trend.none, model.getVoteStateLive().getValue());
        assertEquals(Trend.none, engine.getConversationStatus(own));
        model.onBack();
    }

    private Conversation community, post;

    /** A post with a reply of another member, as the core hands them over. */
    private ChunkRecord postWithReply() {
        NodeSettings member = new NodeSettings();
        community = new Conversation(member, "Cats", null, null, ProductArea.community, null, null);
        ConversationManager.updateConversation(community);
        post = new Conversation(member, "My cat", community.getId(), null, ProductArea.post, null, null);
        ConversationManager.updateConversation(post);
        ChunkRecord reply = new ChunkRecord(post, new NodeSettings(),
                new app.message2.Message(new BodyPart("Lovely")), PacketType.normal, false);
        MessageManager.putMessage(reply, false);
        ConversationManager.addMessages(post.getId(), null, Collections.singletonList(reply.key), OSAdapter.getTimestamp());
        return reply;
    }

    @Test
    public void aVoteOnAReplyIsKeptShownOnItsRowAndCountedByTheCore() throws Exception {
        ChunkRecord reply = postWithReply();
        ReplyItemViewModel row = new ReplyItemViewModel(post.getId(), community.getId(), reply, 0);
        row.onRetry(); // the row is attached
        try (TestReplicator core = new TestReplicator(true)) {
            row.getPagingSource().onSubscribedClick(new View(ApplicationProvider.getApplicationContext()));

            long end = System.currentTimeMillis() + 5000;
            while (row.voteState.getValue() != Trend.up && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // its difference reaches the core, which counts it; the other members are not told it as their own
            assertTrue(core.sent().contains(Message.Command.putVoteChange));
        }
        assertEquals(Trend.up, row.voteState.getValue());
        assertEquals(Trend.up, MessageManager.getMetaData(reply.key).address.direction);
        row.onBack();
    }

    @Test
    public void theUsersOtherPhoneAppliesHerVotesOnAPostAndAReply() throws Exception {
        // her second phone, of her federation, linked to this one
        TestPeer phone = new TestPeer();
        phone.node.identity.federationId = EndpointManager.getMyFederationId();
        EndpointManager.putEndpoint(phone.node);
        Transporter transporter = Transporter.Holder.INSTANCE;
        ChannelReceiver link = new ChannelReceiver(transporter, phone.node);
        transporter.fibEntries.put(phone.node.getEndpointId(), link);
        transporter.fibDispatchers.put(phone.node.getEndpointId(), new FibGroupDispatcher(transporter, -2));
        ChunkRecord reply = postWithReply();
        View view = new View(ApplicationProvider.getApplicationContext());

        PostListItemViewModel postRow = row(post.getId());
        postRow.getPagingSource().onSubscribedClick(view);
        awaitVote(postRow, Trend.up);
        ReplyItemViewModel replyRow = new ReplyItemViewModel(post.getId(), community.getId(), reply, 0);
        replyRow.onRetry();
        replyRow.getPagingSource().onSubscribedClick(view);
        long end = System.currentTimeMillis() + 5000;
        while (link.pending.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        postRow.onBack();
        replyRow.onBack();

        // the other phone holds the post and the reply without her votes, and its transporter takes what this one sent
        ConversationManager.voteJournal.remove(post.getId());
        MessageManager.removeMessage(reply.key);
        MessageManager.putMessage(reply, false);
        for (Envelope sent : link.pending) {
            phone.deliver(sent.command);
        }
        end = System.currentTimeMillis() + 5000;
        while ((engine.getConversationStatus(post.getId()) != Trend.up
                || MessageManager.getMetaData(reply.key).address.direction != Trend.up) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(Trend.up, engine.getConversationStatus(post.getId()));
        assertEquals(Trend.up, MessageManager.getMetaData(reply.key).address.direction);
        transporter.fibEntries.remove(phone.node.getEndpointId());
        transporter.fibDispatchers.remove(phone.node.getEndpointId())
                .queue.offer(new FibEvent(phone.node.getEndpointId(), FibEvent.EventType.shutdown, null));
        EndpointManager.deleteEndpoint(phone.node.getEndpointId(), null, Long.MAX_VALUE);
    }
}

package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.dispatch.Message;
import app.dispatch.PacketContainer;
import app.dispatch.RelayPacket;
import app.dispatch.Transporter;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationListener;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.wire.ChatEngine;
import app.wire.OSAdapter;
import app.wire.TestPeer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An invite to a conversation that arrives from a connection over the wire is held for the user's
 * decision (the app then applies the auto-accept setting); one to an outcast conversation is not.
 */
public class ConversationInviteTest {

    private static final BlockingQueue<ConversationId> invites = new LinkedBlockingQueue<>();
    private static final BlockingQueue<ConversationId> removed = new LinkedBlockingQueue<>();
    private static final BlockingQueue<String> changed = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startEngine() throws Exception {
        ChatEngine.start();
        ConversationManager.listeners.add(new ConversationListener() {
            @Override
            public void onConversationChanged(Conversation c, ActionType changeType, ItemType target, List<MessageKey> ids) {
                if (ActionType.invite.equals(changeType) && ItemType.conversation.equals(target)) {
                    invites.add(c.creator);
                } else if (ItemType.conversation.equals(target)) {
                    changed.add(c.creator + " " + changeType + " " + c.title);
                }
            }

            @Override
            public void onConversationDeleted(Conversation c, ItemType target, List<ChunkRecord> deleted, List<MessageKey> ids) {
                removed.add(c.creator);
            }

            @Override
            public void onVaultChanged(ConversationId id, ItemType action, List<ChunkRecord> updated, List<MessageKey> ids) {
            }
        });
    }

    /** The invite as a connection sends it: one encrypted line on its session, taken by the transporter. */
    private static void receive(Conversation conversation) {
        NodeSettings self = EndpointManager.getSelf();
        String line = new RelayPacket(self.getEndpointId(), self.identity,
                Message.newInviteToJoinConversation(conversation, 5L)).toString();
        Transporter.Holder.INSTANCE.classifierQueue.offer(new PacketContainer(self.getEndpointId(), null, line));
    }

    /** The next change of the conversation the screens are told of: its kind and title. */
    private static String nextChange(ConversationId id) throws InterruptedException {
        for (String change; (change = changed.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (change.startsWith(id + " ")) {
                return change.substring(id.toString().length() + 1);
            }
        }
        return null;
    }

    @Test
    public void anInviteFromAConnectionIsHeldForTheUser() throws Exception {
        NodeSettings friend = new NodeSettings();
        Conversation outcast = new Conversation(friend, "Spam", null, null, ProductArea.messaging, null, null);
        ConversationManager.handleOutcast(outcast.creator, 1L, false);
        Conversation trip = new Conversation(friend, "Trip", null, null, ProductArea.messaging, null, null);

        receive(outcast);
        receive(trip);

        assertEquals(trip.creator, invites.poll(20, TimeUnit.SECONDS));
        ConversationDecisions held = ConversationAgent.ConversationAgentHolder.instance.pendingDecisions.get(trip.creator);
        assertNotNull(held);
        assertTrue(held.decisionTimes.containsKey(DecisionReason.userDecisionPolicy));
        assertEquals("Trip", held.conversation.title);
        assertNull(ConversationManager.getConversation(trip.creator));

        assertFalse(ConversationAgent.ConversationAgentHolder.instance.pendingDecisions.containsKey(outcast.creator));
        assertTrue(invites.isEmpty());
    }

    /**
     * The user is in a connection's conversation with a member unknown here: the agent (made by the first invite)
     * asks the core to introduce that member, and with no core linked this holds up no later conversation event
     * (leaving the conversation reaches the chat list at once; it waited 10 s for each such member).
     */
    @Test
    public void aMemberUnknownHereHoldsUpNoLaterEvent() throws Exception {
        assertNotNull(ConversationAgent.ConversationAgentHolder.instance);
        NodeSettings stranger = new NodeSettings();
        // the agent asks for the members that sort after this user's own federation
        while (EndpointManager.getMyFederationId().uuid.toString().compareTo(stranger.getFederationId().uuid.toString()) > 0) {
            stranger = new NodeSettings();
        }
        Conversation club = new Conversation(stranger, "Club", null, null, ProductArea.messaging, null, null);
        ConversationManager.updateConversation(club);

        ConversationManager.leaveConversation(club.creator, 2L, false);

        ConversationId gone;
        do {
            gone = removed.poll(5, TimeUnit.SECONDS);
        } while (gone != null && !gone.equals(club.creator));
        assertEquals(club.creator, gone);
    }

    /**
     * The user accepts a connection's invite, is let in by its phone, then renames the conversation in its
     * settings: the rename goes through and the screens are told of the new title.
     */
    @Test
    public void aMemberRenamesAConnectionsConversation() throws Exception {
        TestPeer friend = new TestPeer();
        EndpointManager.applyEndpoint(friend.node);
        Conversation hike = new Conversation(friend.node, "Hike", null, null, ProductArea.messaging, null, null);
        friend.deliver(Message.newInviteToJoinConversation(hike, 5L));
        assertEquals(hike.creator, invites.poll(20, TimeUnit.SECONDS));

        ConversationManager.acceptConversation(hike, OSAdapter.getTimestamp());
        hike.participants.markSubscribed(EndpointManager.getMyFederationId(), OSAdapter.getTimestamp());
        friend.deliver(Message.newPutConversation(hike));
        assertEquals("add Hike", nextChange(hike.creator));

        ChatEngine.start().setTitle(hike.creator, "Ski trip");
        assertEquals("update Ski trip", nextChange(hike.creator));
    }
}

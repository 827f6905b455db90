package app.dispatch;

import static org.junit.Assert.assertEquals;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.MembershipRecord;
import app.messaging.MembershipRole;
import app.messaging.ProductArea;
import app.wire.ChatEngine;
import app.wire.OSAdapter;
import app.wire.TestPeer;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The answers to the user's invitations, as the invitees' phones send them to the user (the
 * moderator): an accept makes the invitee a subscriber, a reject takes it out.
 */
public class InviteAnswerTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        ChatEngine.start();
    }

    /** A connection of the user: a known endpoint with its own key pair. */
    private static TestPeer connection() throws Exception {
        TestPeer peer = new TestPeer();
        EndpointManager.applyEndpoint(peer.node);
        return peer;
    }

    /** A command from a connection as its session hands it to the transporter: encrypted for this node, signed by it. */
    private static void send(TestPeer from, Message command) throws Exception {
        String line = from.line(command, EndpointManager.getSelf().getEndpointId());
        Transporter.Holder.INSTANCE.classifierQueue.offer(new PacketContainer(from.node.getEndpointId(), null, line));
    }

    private static MembershipRole roleOf(ConversationId id, FederationID member) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            MembershipRecord record = ConversationManager.getConversation(id).participants.states.get(member);
            if (record != null) {
                return record.role;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void anAcceptedInviteMakesASubscriberAndARejectedOneDoesNot() throws Exception {
        ConversationId trip = OSAdapter.getInstance().createConversation("Trip", null, null, ProductArea.messaging).getId();
        TestPeer ada = connection();
        TestPeer bob = connection();

        // As ConversationManager.acceptConversation and ConversationAgent.handleInvite send them.
        Message accept = new Message(Message.Command.acceptConversation);
        accept.thread = trip;
        accept.timestamp = OSAdapter.getTimestamp();
        send(ada, accept);
        Message reject = new Message(Message.Command.rejectConversation);
        reject.conversationId = trip;
        reject.sender = bob.node.getFederationId();
        reject.timestamp = OSAdapter.getTimestamp();
        send(bob, reject);

        assertEquals(MembershipRole.subscribed, roleOf(trip, ada.node.getFederationId()));
        assertEquals(MembershipRole.deleted, roleOf(trip, bob.node.getFederationId()));
    }
}

package app.salutation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.dispatch.Message;
import app.dispatch.RelayPacket;
import app.dispatch.TransactionId;
import app.dispatch2.DispatchTask;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.MembershipState;
import app.endpoint.NodeSettings;
import app.messaging.ConversationId;
import app.text.JsonObject;
import app.wire.ChatEngine;
import app.wire.TestPeer;

import app.dispatch.Timeouts;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.channel.embedded.EmbeddedChannel;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The salutation server (the relationship handshake's answering side) as a stranger's request line
 * reaches it: a stranger is put to the user, an outcast is turned away, a known relationship is answered;
 * and the asking side, which keeps the relationship once the answer comes.
 */
public class SalutationServerTest {

    private static final List<NodeSettings> saluted = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startEngine() throws Exception {
        ChatEngine.start();
        Navigator.INSTANCE.relationshipListeners.add(new RelationshipListener() {
            @Override
            public void onRelationshipRequest(NodeSettings endpoint, TransactionId transactionId) {
            }

            @Override
            public void onSalute(NodeSettings endpoint, ConversationId conversationId, TransactionId transactionId) {
                saluted.add(endpoint);
            }

            @Override
            public void onIntroductions(NodeSettings introducedBy, List<NodeSettings> consociates, List<FederationID> prospectIds) {
            }
        });
    }

    /** The request line a SalutationClient writes: encrypted for this node, signed with the peer's own key. */
    private static String requestLine(TestPeer peer) throws Exception {
        Message request = new Message(Message.Command.requestRelationship);
        request.endpoint = peer.node;
        return peer.line(request, SalutationServerHandler.nullPeer);
    }

    private static SalutationServerHandler session(EmbeddedChannel channel) {
        return channel.pipeline().get(SalutationServerHandler.class);
    }

    /**
     * The request line on a salutation session set up as ServerChannelInitializer sets it up, as the
     * session hands it on (channelRead0 → DispatchTask kind 10).
     */
    private static EmbeddedChannel receive(String line) {
        SalutationServerHandler handler = new SalutationServerHandler();
        EmbeddedChannel channel = new EmbeddedChannel(new LineBasedFrameDecoder(Timeouts.MAX_FRAME_LENGTH),
                new StringDecoder(), new StringEncoder(), handler);
        new DispatchTask(handler, line, channel.pipeline().context(handler)).run();
        return channel;
    }

    private static String written(EmbeddedChannel channel) {
        ByteBuf out = channel.readOutbound();
        return out == null ? null : out.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void aStrangersRequestIsPutToTheUser() throws Exception {
        TestPeer stranger = new TestPeer();

        EmbeddedChannel channel = receive(requestLine(stranger));

        assertEquals(1, saluted.stream().filter(n -> n.equals(stranger.node)).count());
        assertEquals(MembershipState.adding, saluted.get(saluted.size() - 1).state);
        assertSame(session(channel), Navigator.INSTANCE.serverSessions.get(stranger.node.getEndpointId()));
        assertNull(written(channel));
        // The session now waits for the user's accept, and still reads its lines one by one.
        assertEquals("timeToWaitForAccept", channel.pipeline().names().get(0));
        assertNotNull(channel.pipeline().get(LineBasedFrameDecoder.class));
    }

    @Test
    public void theAskerKeepsTheRelationshipOnceAnswered() throws Exception {
        TestPeer peer = new TestPeer();
        SalutationClient client = new SalutationClient(peer.node.identity, false, null);
        // The answer as MiviViaListener's accept or a known relationship sends it: the peer's own record.
        Message reply = new Message(Message.Command.requestRelationshipReply);
        reply.endpoint = peer.node;

        new app.video.events.EventTaskRunnable(client, peer.line(reply, EndpointManager.getSelfId())).run();

        assertTrue(client.completed);
        assertNotNull(EndpointManager.getEndpoint(peer.node.getEndpointId()));
        assertTrue(EndpointManager.getMembers(peer.node.getFederationId()).contains(peer.node.getEndpointId()));
        assertTrue(Navigator.INSTANCE.federations.contains(peer.node.getFederationId()));
    }

    @Test
    public void anOutcastIsTurnedAway() throws Exception {
        TestPeer outcast = new TestPeer();
        EndpointManager.addFederationMember(outcast.node.getFederationId(), outcast.node.getEndpointId());
        Navigator.INSTANCE.revokeRelationship(outcast.node.getFederationId(), true, 10L, false);

        EmbeddedChannel channel = receive(requestLine(outcast));

        assertEquals("-\n", written(channel));
        assertTrue(saluted.stream().noneMatch(n -> n.equals(outcast.node)));
    }

    @Test
    public void aKnownRelationshipIsAnsweredWithoutAsking() throws Exception {
        TestPeer friend = new TestPeer();
        EndpointManager.applyEndpoint(friend.node);
        EndpointManager.addFederationMember(friend.node.getFederationId(), friend.node.getEndpointId());

        EmbeddedChannel channel = receive(requestLine(friend));

        String reply = written(channel);
        assertEquals(friend.node.getEndpointId(), RelayPacket.fromJson(new JsonObject(reply.trim())).destination);
        assertTrue(saluted.stream().noneMatch(n -> n.equals(friend.node)));
    }
}

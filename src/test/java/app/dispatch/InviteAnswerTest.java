package app.dispatch;

import static org.junit.Assert.assertEquals;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.keystore.SecurityManager;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.MembershipRecord;
import app.messaging.MembershipRole;
import app.messaging.ProductArea;
import app.wire.ChatEngine;
import app.wire.OSAdapter;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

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
    private static final class Connection {
        final KeyPair keys;
        final NodeSettings node = new NodeSettings();

        Connection() throws Exception {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", SecurityManager.getInstance().provider);
            generator.initialize(new ECGenParameterSpec("secp256k1"));
            keys = generator.generateKeyPair();
            node.identity.setPublicKey(keys.getPublic().getEncoded());
            node.identity.setKeyTimestamp(1L);
            EndpointManager.applyEndpoint(node);
        }

        /** A command from this connection as its session hands it to the transporter: encrypted for this node, signed by it. */
        void send(Message command) throws Exception {
            NodeSettings self = EndpointManager.getSelf();
            RelayPacket packet = new RelayPacket(node.getEndpointId(), self.getEndpointId(), self.identity, command.toString());
            Signature signer = Signature.getInstance("SHA256WithECDSA", SecurityManager.getInstance().provider);
            signer.initSign(keys.getPrivate());
            signer.update(packet.encryptedPayload);
            packet.signature = signer.sign();
            Transporter.Holder.INSTANCE.classifierQueue.offer(new PacketContainer(node.getEndpointId(), null, packet.toString()));
        }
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
        Connection ada = new Connection();
        Connection bob = new Connection();

        // As ConversationManager.acceptConversation and ConversationAgent.handleInvite send them.
        Message accept = new Message(Message.Command.acceptConversation);
        accept.thread = trip;
        accept.timestamp = OSAdapter.getTimestamp();
        ada.send(accept);
        Message reject = new Message(Message.Command.rejectConversation);
        reject.conversationId = trip;
        reject.sender = bob.node.getFederationId();
        reject.timestamp = OSAdapter.getTimestamp();
        bob.send(reject);

        assertEquals(MembershipRole.subscribed, roleOf(trip, ada.node.getFederationId()));
        assertEquals(MembershipRole.deleted, roleOf(trip, bob.node.getFederationId()));
    }
}

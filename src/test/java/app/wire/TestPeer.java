package app.wire;

import app.dispatch.Message;
import app.dispatch.PacketContainer;
import app.dispatch.Transporter;
import app.dispatch.RelayPacket;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.keystore.SecurityManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

/** Test fixture: another endpoint with its own key pair, as its signet carries the public key. */
public final class TestPeer {
    public final KeyPair keys;
    public final NodeSettings node = new NodeSettings();

    public TestPeer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", SecurityManager.getInstance().provider);
        generator.initialize(new ECGenParameterSpec("secp256k1"));
        keys = generator.generateKeyPair();
        node.identity.setPublicKey(keys.getPublic().getEncoded());
        node.identity.setKeyTimestamp(1L);
    }

    /** A line from it to this node: the command encrypted for this node and signed with its own key. */
    public String line(Message command, EndpointID destination) throws Exception {
        RelayPacket packet = new RelayPacket(node.getEndpointId(), destination, EndpointManager.getSelf().identity,
                command.toString());
        Signature signer = Signature.getInstance("SHA256WithECDSA", SecurityManager.getInstance().provider);
        signer.initSign(keys.getPrivate());
        signer.update(packet.encryptedPayload);
        packet.signature = signer.sign();
        return packet.toString();
    }

    /** The command as its session hands it to this node's transporter. */
    public void deliver(Message command) throws Exception {
        String line = line(command, EndpointManager.getSelf().getEndpointId());
        Transporter.Holder.INSTANCE.classifierQueue.offer(new PacketContainer(node.getEndpointId(), null, line));
    }
}

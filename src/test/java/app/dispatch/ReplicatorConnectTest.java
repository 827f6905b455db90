package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.NodeSettings;
import app.wire.ChatEngine;

import io.netty.channel.embedded.EmbeddedChannel;

import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A phone discovers the core's replicator and, once linked to it, asks it for the other devices of
 * its federation (the connection agent's beginFederation lookup).
 */
public class ReplicatorConnectTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        ChatEngine.start();
    }

    /** The link to the replicator: what the phone sends on it is kept. */
    private static final class Link implements Session {
        final BlockingQueue<RelayPacket> sent = new LinkedBlockingQueue<>();
        final EndpointID peer;

        Link(EndpointID peer) {
            this.peer = peer;
        }

        public void destroy() {
        }

        public void write(String packet) {
        }

        public EndpointID getCounterPartyId() {
            return peer;
        }

        public ConnectionRole getType() {
            return ConnectionRole.client;
        }

        public void sendPacket(RelayPacket packet) {
            sent.add(packet);
        }

        public boolean isConnected() {
            return true;
        }

        public long getSessionId() {
            return 1L;
        }

        public InetAddress getLocalAddress() {
            return InetAddress.getLoopbackAddress();
        }

        public InetAddress getRemoteAddress() {
            return InetAddress.getLoopbackAddress();
        }
    }

    @Test
    public void onceLinkedToTheReplicatorThePhoneLooksUpItsOtherDevices() throws Exception {
        Transporter hub = Transporter.Holder.INSTANCE;
        // The phone in the background: the navigator's coreOnly policy (set here without its discovery rounds).
        hub.mode = ConnectivityMode.coreOnly;
        NodeSettings self = EndpointManager.getSelf();
        // The replicator's signet carries this node's key, so that the test can read what is sent to it.
        NodeSettings replicator = new NodeSettings(EntityType.replicator);
        replicator.identity.setPublicKey(self.identity.publicKey);
        replicator.identity.setKeyTimestamp(self.identity.keyTimestamp);

        // Discovery: the phone introduces itself, the core answers with its replicator.
        EmbeddedChannel discovery = new EmbeddedChannel(new ReplicatorDiscoveryHandler(hub, InetAddress.getLoopbackAddress()));
        String introduction = discovery.readOutbound();
        assertTrue(introduction.contains(self.getEndpointId().toString()));
        discovery.writeInbound(replicator.toJson().toString());
        assertNotNull(hub.fibEntries.get(replicator.getEndpointId()));

        Link link = new Link(replicator.getEndpointId());
        hub.routeFibEntry(new FibEvent(replicator.getEndpointId(), FibEvent.EventType.clientConnected, link));

        Message lookup = null;
        for (RelayPacket packet; lookup == null && (packet = link.sent.poll(20, TimeUnit.SECONDS)) != null; ) {
            Message sent = packet.decrypt().command;
            if (Message.Command.lookup.equals(sent.command)) {
                lookup = sent;
            }
        }
        assertNotNull(lookup);
        assertEquals("beginFederation", lookup.lookup.name);
        assertTrue(lookup.lookup.searches.get(0).primaryFilters.containsKey(app.projection.FieldType.email));
        assertEquals(self.getEndpointId(), lookup.origin);

        // The phone goes offline again, so that the other tests of this JVM find it as they expect.
        hub.mode = ConnectivityMode.offLine;
        hub.replicator = null;
    }
}

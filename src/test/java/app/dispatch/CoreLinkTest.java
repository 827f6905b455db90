package app.dispatch;

import static app.dispatch.CoreNode.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.sync.ConnectionAgent;
import app.sync.DatabaseVersionSynchronizer;
import io.society.AppStartRunner;
import io.society.SocietyApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The real app, logged in, links to a replicator started on this machine from the project's own
 * classes (README: app.wire.NodeMain) and links again after the link drops; its lookups are answered
 * by the MCP; it reaches a connection's phone through the replicator.
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class CoreLinkTest {

    private static final String PASSWORD = "Correct-Horse-7-battery";

    @Test
    public void theLoggedInPhoneLinksToTheReplicatorAndAgainAfterTheLinkDrops() throws Exception {
        try (CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example");
             AutoCloseable offline = CoreNode::offline) {
            Transporter hub = Transporter.Holder.INSTANCE;
            CoreNode.login(PASSWORD, "ann@example.org").onVisible();
            await(hub::isReplicatorConnected);
            assertEquals(replicator.endpointId, hub.getReplicatorId().toString());

            // The link drops (its session fails): the phone discovers the replicator again and relinks.
            Session first = hub.getFibEntry(hub.getReplicatorId()).session;
            first.destroy();
            await(() -> hub.isReplicatorConnected() && hub.getFibEntry(hub.getReplicatorId()).session != first);
            assertNotSame(first, hub.getFibEntry(hub.getReplicatorId()).session);
        }
    }

    @Test
    public void thePhonesFederationLookupIsAnsweredByTheMcpThroughTheReplicator() throws Exception {
        try (CoreNode mcp = new CoreNode("mcp", "127.0.0.4", "backend.example");
             CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example");
             AutoCloseable offline = CoreNode::offline) {
            SocietyApplication app = CoreNode.login(PASSWORD, "bob@example.org");
            ConnectionAgent agent = ConnectionAgent.getInstance();
            assertEquals(ConnectionAgent.FederationState.isolated, agent.federationState);
            app.onVisible();

            // Once linked, the connection agent asks the core for the federation's other devices (scope 2:
            // the replicator hands the lookup to the MCP, whose LookupService answers from its subscribers).
            await(() -> ConnectionAgent.FederationState.federated.equals(agent.federationState));
            assertEquals(replicator.endpointId, Transporter.Holder.INSTANCE.getReplicatorId().toString());
        }
    }

    @Test
    public void thePhoneReachesAConnectionsPhoneThroughTheReplicatorsTunnelAndSyncs() throws Exception {
        try (CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example");
             CoreNode bob = new CoreNode("app.wire.PhoneNode", "human", "127.0.0.5", "bob@example.org");
             AutoCloseable offline = CoreNode::offline) {
            Transporter hub = Transporter.Holder.INSTANCE;
            CoreNode.login(PASSWORD, "cid@example.org").onVisible();
            await(hub::isReplicatorConnected);
            EndpointID bobId = bob.connect().getEndpointId();

            // The session to Bob's phone is a tunnel through the replicator, up once Bob's phone answered its connect.
            await(() -> hub.isEndpointUp(bobId));
            ConnectionRole link = hub.getLinkType(bobId);
            assertTrue(link.toString(), link == ConnectionRole.clientTunnel || link == ConnectionRole.serverTunnel);
            // Over it the two phones sync their databases: Bob's state is applied here and its version acknowledged.
            await(() -> DatabaseVersionSynchronizer.Holder.INSTANCE.versions.containsKey(bobId));
        }
    }

    @Test
    public void aTunnelStaysUpAfterTheConnectThePhoneSentFirstWasLost() throws Exception {
        try (CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example");
             CoreNode bob = new CoreNode("app.wire.PhoneNode", "human", "127.0.0.5", "dan@example.org");
             AutoCloseable offline = CoreNode::offline) {
            Transporter hub = Transporter.Holder.INSTANCE;
            CoreNode.login(PASSWORD, "gil@example.org").onVisible();
            await(hub::isReplicatorConnected);
            // This phone learns of Bob's first: its connect reaches Bob's phone, which can't read it yet.
            EndpointID bobId = bob.phone().getEndpointId();
            EndpointManager.applyEndpoint(bob.phone());
            await(() -> bob.lines.stream().anyMatch(line -> line.contains("Unable to extract payload")));
            // Bob's phone learns of this one: its tunnel is taken here, and stays up after the lost connect times out.
            bob.know(EndpointManager.getSelf().toJson().toString());
            await(() -> hub.isEndpointUp(bobId));
            long end = System.currentTimeMillis() + 20_000;
            while (System.currentTimeMillis() < end && hub.isEndpointUp(bobId)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertTrue(hub.isEndpointUp(bobId));
        }
    }

    @Test
    public void anInviteHeldOnAConnectionsPhoneIsStillHeldAfterItRestarts() throws Exception {
        File bobsData = Files.createTempDirectory("bob").toFile();
        try (CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example");
             AutoCloseable offline = CoreNode::offline) {
            CoreNode bob = new CoreNode("app.wire.PhoneNode", "human", "127.0.0.5", "fay@example.org", bobsData);
            Transporter hub = Transporter.Holder.INSTANCE;
            try {
                CoreNode.login(PASSWORD, "eve@example.org").onVisible();
                await(hub::isReplicatorConnected);
                NodeSettings bobsPhone = bob.connect();
                await(() -> hub.isEndpointUp(bobsPhone.getEndpointId()));

                // The user invites Bob to a conversation; Bob's phone holds the invite for Bob's decision.
                ConversationId walk = ConversationManager.createConversationWith("Walk", null, null, ProductArea.messaging,
                        null, null, null, null, Collections.singletonList(bobsPhone.getFederationId())).getId();
                assertEquals(walk.toString(), bob.invites.poll(20, TimeUnit.SECONDS));
                bob.close();

                // Bob's phone restarts: the invite it held is held again, before any other invite arrives.
                bob = new CoreNode("app.wire.PhoneNode", "human", "127.0.0.5", "fay@example.org", bobsData);
                assertEquals("1", bob.pending);
            } finally {
                bob.close();
            }
        }
    }

    @Test
    public void aPhoneRestartedOnItsDataKeepsItsConversationAndOneItDeletedStaysDeleted() throws Exception {
        File bobsData = Files.createTempDirectory("bob").toFile();
        try (CoreNode mcp = new CoreNode("mcp", "127.0.0.4", "backend.example");
             CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example")) {
            CoreNode bob = new CoreNode("app.wire.PhoneNode", "human", "127.0.0.5", "hal@example.org", bobsData);
            try {
                bob.know("community Kept");
                String kept = answer(bob, "human community ");
                bob.know("community Gone");
                String gone = answer(bob, "human community ");
                bob.know("delete " + gone);
                answer(bob, "human deleted ");
                bob.close();

                // Bob's phone restarts on its data: it lists the community it kept, and the one it deleted stays deleted.
                bob = new CoreNode("app.wire.PhoneNode", "human", "127.0.0.5", "hal@example.org", bobsData);
                bob.know("conversation " + kept);
                assertEquals("listed", answer(bob, "human conversation "));
                bob.know("conversation " + gone);
                assertEquals("deleted", answer(bob, "human conversation "));
            } finally {
                bob.close();
            }
        }
    }

    /** The rest of the node's next line that starts with the prefix (60 s at most between two lines). */
    private static String answer(CoreNode node, String prefix) throws InterruptedException {
        for (String line; (line = node.lines.poll(60, TimeUnit.SECONDS)) != null; ) {
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length());
            }
        }
        throw new AssertionError("no " + prefix);
    }
}

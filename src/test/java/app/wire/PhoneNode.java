package app.wire;

import app.dispatch.ConnectivityMode;
import app.dispatch.Navigator;
import app.dispatch.NetworkMonitor;
import app.dispatch.Transporter;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationListener;
import app.messaging.ConversationManager;
import app.model2.ActionType;
import app.model2.ItemType;
import app.sync.ConversationAgent;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.endpoint.EndpointManager;
import app.endpoint.FieldSetter;
import app.endpoint.NodeSettings;
import app.text.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Test fixture: another user's phone, the engine alone in a JVM of its own (app.dispatch.CoreNode
 * starts it): logged in with an e-mail, on its own loopback address (society.address), looking the
 * core up under backend.example, linked to it before it tells it started. It prints how many invites it holds for
 * the user ("human <id> pending <n>"), "human <id> started <its record>", each invite as it arrives ("human <id> invited <conversation>"),
 * and takes the records of the endpoints it is to know, one a line, as a relationship leaves them, or "community <title>":
 * it creates a public community and prints "human community <its id>"; "delete <id>" deletes a conversation of its own
 * ("human deleted <id>"), "conversation <id>" tells whether it is listed, deleted or unknown ("human conversation <state>").
 */
public final class PhoneNode {

    public static void main(String[] args) throws Exception {
        final File dataDir = new File(args[0]);
        OSAdapter engine = TestEngine.start(dataDir, "backend.example");
        engine.login(System.getenv("SOCIETY_VAULT_PASSWORD"));
        EndpointManager.updateSelf(null, Collections.singletonList(args[1]), null, null, null, null);
        NetworkMonitor.Holder.INSTANCE.reevaluateNetwork();
        Transporter hub = Transporter.Holder.INSTANCE;
        while (!hub.enabled) {
            Thread.sleep(10);
        }
        Navigator.getInstance().setPolicy(ConnectivityMode.coreOnly);
        // The invites held for the user's decision, as the conversation agent holds them ("none": no agent).
        String pending = "none";
        for (ConversationListener listener : ConversationManager.listeners) {
            if (listener instanceof ConversationAgent) {
                pending = String.valueOf(((ConversationAgent) listener).pendingDecisions.size());
            }
        }
        System.out.println("human " + hub.localEndpointId + " pending " + pending);
        ConversationManager.listeners.add(new ConversationListener() {
            public void onConversationChanged(Conversation c, ActionType action, ItemType target, List<MessageKey> ids) {
                if (ActionType.invite.equals(action) && ItemType.conversation.equals(target)) {
                    System.out.println("human " + hub.localEndpointId + " invited " + c.creator);
                }
            }

            public void onConversationDeleted(Conversation c, ItemType target, List<ChunkRecord> deleted, List<MessageKey> ids) {
            }

            public void onVaultChanged(ConversationId id, ItemType action, List<ChunkRecord> updated, List<MessageKey> ids) {
            }
        });
        while (!hub.isReplicatorConnected()) { // started: linked to the core, so a connection's connect can reach it
            Thread.sleep(10);
        }
        System.out.println("human " + hub.localEndpointId + " started " + EndpointManager.getSelf().toJson());
        BufferedReader records = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = records.readLine()) != null; ) {
            if (line.startsWith("community ")) { // a public community of this user, created once linked to the core
                while (!hub.isReplicatorConnected()) {
                    Thread.sleep(10);
                }
                app.messaging.Conversation community = app.messaging.ConversationManager.createConversationWith(line.substring(10),
                        null, null, app.messaging.ProductArea.community, null, null, new java.util.ArrayList<>(), null, new java.util.ArrayList<>());
                System.out.println("human community " + (community == null ? null : community.getId()));
                continue;
            }
            if (line.startsWith("delete ")) { // the user deletes a conversation of its own
                ConversationManager.deleteOwnedConversation(ConversationId.fromJsonString(line.substring(7)), OSAdapter.getTimestamp());
                System.out.println("human deleted " + line.substring(7));
                continue;
            }
            if (line.startsWith("conversation ")) { // whether this phone lists the community, or its deletion log holds it deleted
                ConversationId id = ConversationId.fromJsonString(line.substring(13));
                app.messaging.ReferenceEntry entry = ConversationManager.deletedConversations.entries.get(id);
                System.out.println("human conversation " + (ConversationManager.getConversationsOfType(app.messaging.ProductArea.community).contains(id)
                        ? "listed" : entry != null && entry.deleted ? "deleted" : "unknown"));
                continue;
            }
            JsonObject json = new JsonObject(line);
            NodeSettings node = new NodeSettings();
            json.keySet().forEach(new FieldSetter(json, node, 0));
            EndpointManager.applyEndpoint(node);
        }
    }
}

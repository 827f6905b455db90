package app.contacts;

import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import java.util.Set;

/**
 * The peers this node knows: the federations whose endpoints it holds (a live view of the endpoint
 * registry). ConversationManager counts a conversation's other participants as unknown against it.
 */
public final class PeerDirectory {
    public static final PeerDirectory INSTANCE = new PeerDirectory();

    public final Set<FederationID> knownPeers = EndpointManager.federations.keySet();

    private PeerDirectory() {
    }
}

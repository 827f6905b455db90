package wire;

import java.util.List;
import java.util.function.Consumer;

import app.endpoint.Capability;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

/**
 * Run over the known federations (EndpointManager.getFederationIds): keeps, in order, each federation
 * that has an endpoint offering the capability (its roles), such as the connections NormeBex can send
 * to.
 */
public final class CapabilityCollector implements Consumer<FederationID> {
    private final Capability capability;
    private final List<FederationID> result;

    public CapabilityCollector(Capability capability, List<FederationID> result) {
        this.capability = capability;
        this.result = result;
    }

    @Override
    public void accept(FederationID federation) {
        for (EndpointID id : EndpointManager.getEndpoints(federation)) {
            NodeSettings endpoint = EndpointManager.getEndpoint(id);
            if (endpoint != null && endpoint.roles.contains(capability)) {
                result.add(federation);
                return;
            }
        }
    }
}

package app.transfer;

import app.dispatch.FibGroupDispatcher;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.NodeSettings;

import java.util.function.Function;
import java.util.logging.Level;

/**
 * Picks the FIB group dispatcher of an endpoint the first time it is seen
 * (Transporter.fibDispatchers.computeIfAbsent): the one with the fewest endpoints assigned.
 */
public final class DispatcherAssigner implements Function<EndpointID, FibGroupDispatcher> {
    public final Transporter transporter;
    public final NodeSettings endpoint;
    public final EndpointID id;

    public DispatcherAssigner(Transporter transporter, NodeSettings endpoint, EndpointID id) {
        this.transporter = transporter;
        this.endpoint = endpoint;
        this.id = id;
    }

    @Override
    public FibGroupDispatcher apply(EndpointID key) {
        FibGroupDispatcher chosen = null;
        long fewest = Long.MAX_VALUE;
        for (FibGroupDispatcher dispatcher : transporter.fibGroupDispatchers) {
            if (dispatcher == null) {
                continue;
            }
            long assigned = transporter.countAssignedEndpoints(dispatcher);
            if (assigned < fewest) {
                fewest = assigned;
                chosen = dispatcher;
            }
        }
        Transporter.logger.log(Level.FINER, "Endpoint {0} assigned to FIB group dispatcher {1}",
            new Object[]{id, chosen == null ? null : chosen.groupId});
        return chosen;
    }
}

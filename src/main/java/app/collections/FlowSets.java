package app.collections;

import app.dispatch.FlowId;
import app.endpoint.EndpointID;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The set of tunnel flows kept for an endpoint that is a flow's source (tag switching), created on first use
 * (Transporter.flowsByEndpoint.computeIfAbsent).
 */
public final class FlowSets implements Function<EndpointID, Set<FlowId>> {
    public static final FlowSets BY_SOURCE = new FlowSets();

    @Override
    public Set<FlowId> apply(EndpointID endpoint) {
        return ConcurrentHashMap.newKeySet();
    }
}

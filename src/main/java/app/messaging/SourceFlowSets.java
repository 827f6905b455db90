package app.messaging;

import app.dispatch.FlowId;
import app.endpoint.EndpointID;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The set of tunnel flows kept for an endpoint that is a flow's source (tunnel connect), created on first use
 * (Transporter.flowsByEndpoint.computeIfAbsent).
 */
public final class SourceFlowSets implements Function<EndpointID, Set<FlowId>> {
    public static final SourceFlowSets INSTANCE = new SourceFlowSets();

    @Override
    public Set<FlowId> apply(EndpointID endpoint) {
        return ConcurrentHashMap.newKeySet();
    }
}

package app.support;

import app.dispatch.FlowId;
import app.endpoint.EndpointID;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The set of tunnel flows kept for an endpoint that is a flow's destination (tag switching), created on first use
 * (Transporter.flowsByEndpoint.computeIfAbsent).
 */
public final class FlowSetFactory implements Function<EndpointID, Set<FlowId>> {
    public static final FlowSetFactory INSTANCE = new FlowSetFactory();

    @Override
    public Set<FlowId> apply(EndpointID endpoint) {
        return ConcurrentHashMap.newKeySet();
    }
}

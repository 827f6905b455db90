package app.projection;

import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import app.endpoint.EndpointID;
import app.messaging.CounterPartyAction;
import app.subscription3.SubscriptionManager;

/**
 * For each field a non-associated lookup returns, gathers it from the given subscribers: their
 * signets, when newer than the cutoff, through CounterPartyAction.
 */
public final class SubscriptionDispatcher implements Consumer<FieldType> {
    public final List<EndpointID> endpoints;
    public final HashSet<EndpointID> visited;
    public final SubscriptionManager manager;
    public final ProjectionRecord result;
    public final long cutoff;

    public SubscriptionDispatcher(List<EndpointID> endpoints, HashSet<EndpointID> visited, SubscriptionManager manager,
            ProjectionRecord result, long cutoff) {
        this.endpoints = endpoints;
        this.visited = visited;
        this.manager = manager;
        this.result = result;
        this.cutoff = cutoff;
    }

    @Override
    public void accept(FieldType field) {
        if (FieldType.signet.equals(field)) {
            endpoints.forEach(new CounterPartyAction(visited, manager, result, cutoff));
        }
    }
}

package app.projection;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.messaging.ConversationId;
import app.subscription3.SubscriptionManager;
import app.transfer.MessageKey;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Runs one search of a peer's projection: each of its match fields gathers into a fresh record
 * (MatchAnyProjector), and a record that found anything joins the batch sent back.
 */
public final class ProjectionEntryProcessor implements Consumer<LookupCriteria> {
    private final EndpointID target;
    private final SubscriptionManager subscriptions;
    private final List<EndpointID> excludedEndpoints;
    private final HashSet<EndpointID> gatheredEndpoints;
    private final List<ConversationId> excludedConversations;
    private final List<FederationID> excludedDomains;
    private final List<MessageKey> excludedMessages;
    private final ProjectionBatch results;
    private final Projection projection;

    public ProjectionEntryProcessor(EndpointID target, SubscriptionManager subscriptions, List<EndpointID> excludedEndpoints,
            HashSet<EndpointID> gatheredEndpoints, List<ConversationId> excludedConversations, List<FederationID> excludedDomains,
            List<MessageKey> excludedMessages, ProjectionBatch results, Projection projection) {
        this.target = target;
        this.subscriptions = subscriptions;
        this.excludedEndpoints = excludedEndpoints;
        this.gatheredEndpoints = gatheredEndpoints;
        this.excludedConversations = excludedConversations;
        this.excludedDomains = excludedDomains;
        this.excludedMessages = excludedMessages;
        this.results = results;
        this.projection = projection;
    }

    @Override
    public void accept(LookupCriteria criteria) {
        // A failing search is logged and the next one still runs.
        try {
            ProjectionRecord record = new ProjectionRecord();
            record.label = criteria.name;
            LookupService.LOG.log(Level.FINE, "Processing projection entry {0} for {1}", new Object[]{record.label, target});
            criteria.fieldsByName.forEach(new MatchAnyProjector(subscriptions, excludedEndpoints, target, criteria,
                    gatheredEndpoints, record, excludedConversations, excludedDomains, excludedMessages));
            if (record.hasContent()) {
                results.items.add(record);
                LookupService.LOG.log(Level.FINE, "lookup {0} for {1}, added results of {2}", new Object[]{projection.name, target, record.label});
            }
        } catch (Exception ex) {
            LookupService.LOG.log(Level.WARNING, "Fault processing projection entry {0} for {1}, ex = {2}", new Object[]{criteria, target, ex});
        }
    }
}

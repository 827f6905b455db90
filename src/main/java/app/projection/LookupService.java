/*
 * Answers projections by running each of their lookup criteria against local data and collecting
 * the output in a ProjectionBatch. The batch is either sent back to a peer as a lookupResults
 * message or returned to a local caller as a Message. Before any gathering, logExclusions turns
 * the projection's exclusions map into separate lists of endpoint, message, conversation and
 * federation IDs, and the per-criteria processors receive those lists. The gather methods are the
 * per-kind collection steps; each one takes the criteria, a result record and the exclusion lists
 * it needs. Batches passed to processResults go into a shared unbounded queue, and one scheduler
 * thread, started in the static initializer, hands each batch to every registered listener in
 * queue order.
 */
package app.projection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import app.dispatch.TransactionId;
import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.SessionAction;
import app.lifecycle.ExpiryCheckConsumer;
import app.messaging.Batch;
import app.messaging.BatchCollector;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ConversationSummary;
import app.messaging.ContainerFactory;
import app.messaging.ProductArea;
import app.messaging.StoreFactory;
import app.messaging.TaskAction;
import app.message2.CollectionFactory;
import app.subscription3.SubscriptionManager;
import app.sync.ChangeProcessor;
import app.transfer.MessageKey;
import app.util2.NamedThreadFactory;
import app.wire.ListCollector2;
import app.wire.OSAdapter;

/**
 * Runs lookups and projections and gathers their results.
 */
public final class LookupService {
    public static final Logger LOG = Logger.getLogger(LookupService.class.getSimpleName());
    /** The logger under the name other classes read. */
    public static final Logger logger = LOG;
    /**
     * Copy-on-write, so listeners can be added or removed while the dispatch thread iterates; each
     * pass sees a snapshot taken when it starts.
     */
    public static final CopyOnWriteArrayList<ResultEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Unbounded (default capacity), so offer in processResults succeeds unless the queue already
     * holds Integer.MAX_VALUE batches.
     */
    public static final BlockingQueue<ProjectionBatch> eventQueue = new LinkedBlockingQueue<>();
    /**
     * A single thread; dispatchResults holds it for as long as the loop runs, so any other task
     * submitted here waits behind it.
     */
    public static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Lookup Service"));
    public static final CopyOnWriteArrayList<ProjectionHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * Checked by the dispatch loop before each take; because take blocks, clearing this stops the
     * loop only after one more batch arrives or the thread is interrupted.
     */
    public static boolean running = true;
    /**
     * Thirty days, that is 2,592,000,000 ms; gatherByEndpoints subtracts it from the current
     * timestamp to get its cutoff.
     */
    public static final long retentionMillis = TimeUnit.DAYS.toMillis(30);

    static {
        LOG.log(Level.INFO, "Starting lookup result event handler");
        // Runs once, on first use of the class, so the dispatch loop is running before any caller
        // can reach processResults.
        scheduler.submit(LookupService::dispatchResults);
    }

    /**
     * Adds the serialised conversations for the given IDs to the result,
     * skipping excluded conversations and domains.
     */
    public static void addConversations(List<ConversationId> ids, ProjectionRecord result, List<ConversationId> excludedConversations, List<FederationID> excludedDomains, FieldType fieldType) {
        // Mutates the caller's list, and every copy of an excluded ID is removed, not just the
        // first.
        ids.removeAll(excludedConversations);
        for (ConversationId id : ids) {
            if (!excludedDomains.contains(id.domain)) {
                Conversation conversation = ConversationManager.getConversation(id);
                if (conversation != null) {
                    // Conversations that the manager does not return are skipped without an error;
                    // each one found is appended as its serialised bundle bytes in the platform
                    // default charset, and the list for fieldType is created on first use.
                    result.fieldsByType.computeIfAbsent(fieldType, ContainerFactory.listFactoryU).add(conversation.toBundle().toString(0).getBytes());
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Starting Calls
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Runs a projection received from a peer and sends the results back to it.
     * @param target The peer the projection came from.
     * @param receivedProjection The projection received from the peer.
     * @param peerKey The peer's key for reply routing, or null.
     */
    public static void lookup(final EndpointID target, final Projection receivedProjection, final TransactionId peerKey) {
        LOG.log(Level.FINE, "Processing projection {0} for {1}", new Object[]{receivedProjection.name, target});
        // Filled in place by the processor below and then sent as the message's searchFilter.
        ProjectionBatch results = new ProjectionBatch();
        SubscriptionManager subman = SubscriptionManager.Holder.INSTANCE;
        // Setup exclusion lists
        ArrayList<EndpointID> excludedEndpoints = new ArrayList<>();
        List<MessageKey> excludedMessages = new ArrayList<>();
        List<ConversationId> excludedConversations = new ArrayList<>();
        List<FederationID> excludedDomains = new ArrayList<>();
        // Register exclusions
        logExclusions(target, receivedProjection, subman, excludedEndpoints, excludedMessages, excludedConversations, excludedDomains);
        // One set, shared by the single processor instance across all criteria entries.
        HashSet<EndpointID> gatheredEndpoints = new HashSet<>();
        // Start gathering!
        results.key = receivedProjection.name;
        // One processor instance is applied to every criteria entry in list order, so anything it
        // keeps, such as gatheredEndpoints, carries over from one entry to the next.
        receivedProjection.searches.forEach(
                new ProjectionEntryProcessor(target, subman, excludedEndpoints, gatheredEndpoints, excludedConversations, excludedDomains, excludedMessages, results, receivedProjection)
        );

        Transporter transporter;
        Message message;
        // Both paths address a lookupResults message to the requesting peer, with the results in
        // searchFilter; peerKey ends up as the given key, or null when none was given.
        if (peerKey != null) {
            transporter = Transporter.Holder.INSTANCE;
            message = new Message();
            message.command = Message.Command.lookupResults;
            message.target = target;
            message.searchFilter = results;
            message.peerKey = peerKey;
        } else {
            transporter = Transporter.Holder.INSTANCE;
            message = new Message();
            message.command = Message.Command.lookupResults;
            message.target = target;
            message.searchFilter = results;
            message.peerKey = null;
        }
        // Results are sent to the same endpoint the projection came from.
        transporter.sendMessage(target, message);
    }

    /**
     * Runs a projection, locally for scope 3 and otherwise by sending it to the core.
     * The callback receives the local result or the send failure.
     *
     * @param projection          The projection to be performed
     * @param sendTimeoutCallback The result and failure callback
     * @param timeoutMillis       The timeout in millis, at least five seconds when positive
     * @return whether the projection was answered locally or sent
     */
    public static boolean projectLocally(final Projection projection, PayloadCallback sendTimeoutCallback, long timeoutMillis) {
        // Positive timeouts below five seconds are raised: 2000 becomes 5000, while 8000 stays
        // 8000. Zero or negative values pass through unchanged.
        if (timeoutMillis > 0) {
            timeoutMillis = Math.max(TimeUnit.SECONDS.toMillis(5), timeoutMillis);
        }
        // Process local projection
        if (projection.scope == 3) {
            Message response = buildLocalProjection(projection);
            sendTimeoutCallback.onConnected(response);
            return true;
        }
        // Process federated projection
        Transporter transporter = Transporter.Holder.INSTANCE;
        // Wraps the projection in a lookup message from this node's own ID; when sendToCore
        // accepts it, any later result or timeout reaches the callback through the transporter.
        if (transporter.sendToCore(Message.newLookup(EndpointManager.getSelfId(), projection, true), timeoutMillis, sendTimeoutCallback)) {
            return true;
        } else {
            // Send failed
            sendTimeoutCallback.onSendFailed();
            return false;
        }
    }

    /** A replicator answers a lookup of local scope itself, as the MCP answers the others. */
    public static void lookupLocal(final EndpointID target, final Projection receivedProjection, final TransactionId peerKey) {
        // Delegates straight to lookup, so local-scope requests get the same exclusion handling
        // and reply message as any other.
        lookup(target, receivedProjection, peerKey);
    }

    /** projectLocally under the name the fetch helpers call. */
    public static boolean send(final Projection projection, PayloadCallback callback, long timeoutMillis) {
        return projectLocally(projection, callback, timeoutMillis);
    }

    /**
     * Builds the answer to a projection on this node: the same exclusion step as lookup, with this
     * node's ID as the endpoint, then a ChangeProcessor for each criteria entry. It returns a
     * lookupResults message addressed to this node with no peer key, and sends nothing.
     */
    public static Message buildLocalProjection(final Projection localProjection) {
        LOG.log(Level.FINE, "Processing local projection {0}", localProjection.name);
        ProjectionBatch results = new ProjectionBatch();
        SubscriptionManager subman = SubscriptionManager.Holder.INSTANCE;
        // Setup exclusion lists
        ArrayList<EndpointID> excludedEndpoints = new ArrayList<>();
        List<MessageKey> excludedMessages = new ArrayList<>();
        List<ConversationId> excludedConversations = new ArrayList<>();
        List<FederationID> excludedDomains = new ArrayList<>();
        // Build exclusions
        EndpointID peerId = EndpointManager.getSelfId();
        logExclusions(peerId, localProjection, subman, excludedEndpoints, excludedMessages, excludedConversations, excludedDomains);
        HashSet<EndpointID> activeEndpoints = new HashSet<>();
        // Build results!
        results.key = localProjection.name;
        // Here a ChangeProcessor gathers the results, not the ProjectionEntryProcessor that lookup
        // uses.
        localProjection.searches.forEach(new ChangeProcessor(excludedDomains, excludedMessages, peerId, excludedConversations, results, localProjection));

        EndpointID targetPeer = EndpointManager.getSelfId();
        Message message = new Message();
        message.command = Message.Command.lookupResults;
        message.target = targetPeer;
        message.searchFilter = results;
        message.peerKey = null;
        return message;
    }

    /**
     * Fills the caller-owned lists by applying an ExclusionProjector to each entry of the
     * projection's exclusions map, appending to whatever the lists already hold. When the map is
     * null the lists are left untouched. Afterwards a FINE line is logged for each list that is
     * not empty.
     */
    public static void logExclusions(EndpointID endpointID, Projection userProjection, SubscriptionManager subManager, List<EndpointID> excludedEndpointIDs, List<MessageKey> excludedMessageIDs, List<ConversationId> excludedConversationIDs, List<FederationID> excludedFederationIDs) {
        ConcurrentHashMap<FieldType, List<String>> exclusions = userProjection.exclusions;
        if (exclusions != null) {
            exclusions.forEach(new ExclusionProjector(excludedEndpointIDs, excludedFederationIDs, subManager, excludedConversationIDs, excludedMessageIDs, endpointID));
        }
        if (!excludedEndpointIDs.isEmpty()) {
            LOG.log(Level.FINE, "Excluding {0} endpointIDs from projection for {1}", new Object[]{excludedEndpointIDs.size(), endpointID});
        }
        if (!excludedFederationIDs.isEmpty()) {
            LOG.log(Level.FINE, "Excluding {0} federationIDs from projection for {1}", new Object[]{excludedFederationIDs.size(), endpointID});
        }
        if (!excludedConversationIDs.isEmpty()) {
            LOG.log(Level.FINE, "Excluding {0} conversationIDs from projection for {1}", new Object[]{excludedConversationIDs.size(), endpointID});
        }
        if (!excludedMessageIDs.isEmpty()) {
            LOG.log(Level.FINE, "Excluding {0} messageIDs from projection for {1}", new Object[]{excludedMessageIDs.size(), endpointID});
        }
    }

    /** The dispatch task: hands each queued result batch to every listener, in order, while running. */
    static void dispatchResults() {
        while (running) {
            try {
                // Blocks until a batch is available; each batch is taken once and delivered to
                // every listener before the next is taken.
                ProjectionBatch batch = eventQueue.take();
                for (ResultEventListener listener : listeners) {
                    // Each listener has its own try block, so an exception in one is logged and
                    // does not stop the others or end the loop.
                    try {
                        listener.handle(batch);
                    } catch (Exception e) {
                        LOG.log(Level.SEVERE, "Exception while dispatching lookup results", e);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop, which frees the scheduler thread; batches still
                // queued are then never dispatched.
                return;
            }
        }
    }

    public static void processResults(ProjectionBatch event) {
        // Returns at once; listeners run later on the scheduler thread, not on the caller's
        // thread.
        eventQueue.offer(event);
    }

    public static void notifyHandlers(EndpointID endpointID, Projection projection, TransactionId peerKey) {
        // A single SessionAction, built from the endpoint, projection and key, is applied to each
        // registered handler.
        handlers.forEach(new SessionAction(endpointID, projection, peerKey));
    }

    ///////////////////////////////////////////////////////////////////////////
    // LOOKUP methods
    ///////////////////////////////////////////////////////////////////////////

    public static void gatherGlobal(LookupCriteria criteria, List<ConversationId> excludeDomainMessages, ProjectionRecord result, List<FederationID> mutedDomains, List<MessageKey> mutedMessages) {
        // Associated criteria only log here; for other criteria a ProjectionDispatcher, built from
        // the lists and the result, is applied to each requested field type.
        if (criteria.associated) {
            LOG.log(Level.FINE, "Gathering associated results, searching {0} conversationIDs", new Object[]{excludeDomainMessages.size()});
        } else {
            LOG.log(Level.FINE, "Gathering non-associated results");
            criteria.fields.forEach(new ProjectionDispatcher(excludeDomainMessages, criteria, mutedMessages, mutedDomains, result, 2));
        }
    }

    /**
     * Same pattern as gatherGlobal, but for a named target endpoint, using a different dispatcher
     * constructor with the visited IDs and exclusion lists.
     */
    public static void gatherForProjection(EndpointID target, LookupCriteria criteria, List<ConversationId> visitedEndpointIds, ProjectionRecord result, List<ConversationId> excludePostMessageIds, List<FederationID> excludeDomainIds) {
        if (criteria.associated) {
            LOG.log(Level.FINE, "Gathering associated results for {0}, searching {1} conversationIDs", new Object[]{target, visitedEndpointIds.size()});
        } else {
            LOG.log(Level.FINE, "Gathering non-associated results for {0}", target);
            criteria.fields.forEach(new ProjectionDispatcher(visitedEndpointIds, result, excludePostMessageIds, excludeDomainIds, criteria));
        }
    }

    /**
     * Same pattern, but the dispatcher receives product areas instead of conversation IDs.
     */
    public static void gatherByConversationTypes(EndpointID target, LookupCriteria criteria, List<ProductArea> visitedEndpointIds, ProjectionRecord result, List<ConversationId> excludedMessages, List<FederationID> excludedDomains) {
        if (criteria.associated) {
            LOG.log(Level.FINE, "Gathering associated results for {0}, searching {1} conversationTypes", new Object[]{target, visitedEndpointIds.size()});
        } else {
            LOG.log(Level.FINE, "Gathering non-associated results for {0}", target);
            criteria.fields.forEach(new ProjectionDispatcher(visitedEndpointIds, criteria, result, excludedMessages, excludedDomains));
        }
    }

    public static void gatherByEndpoints(EndpointID target, LookupCriteria criteria, HashSet<EndpointID> visitedEndpointIds, SubscriptionManager subman, ProjectionRecord result, List<EndpointID> excludedEndpoints) {
        // Entries older than this cutoff are the ones the consumers below treat as expired. For
        // example, a timestamp of 3,000,000,000,000 gives a cutoff of 2,997,408,000,000.
        long cutoffTimestamp = OSAdapter.getTimestamp() - retentionMillis;
        if (criteria.associated) {
            LOG.log(Level.FINE, "Gathering associated results for {0}, searching {1} endpoints", new Object[]{target, excludedEndpoints.size()});
            // When associated, each endpoint in the given endpoint list is checked against the
            // cutoff by an ExpiryCheckConsumer, which writes into result and visitedEndpointIds.
            excludedEndpoints.forEach(new ExpiryCheckConsumer(subman, cutoffTimestamp, target, result, visitedEndpointIds, criteria));
        } else {
            LOG.log(Level.FINE, "Gathering non-associated results for {0}", target);
            // Otherwise each requested field type is handled by a SubscriptionDispatcher, which
            // shares the same visited set and cutoff.
            criteria.fields.forEach(new SubscriptionDispatcher(excludedEndpoints, visitedEndpointIds, subman, result, cutoffTimestamp));
        }
    }

    public static void gatherByConversationIds(EndpointID target, LookupCriteria criteria, List<ConversationId> excludeDomainMessages, ProjectionRecord result, List<ConversationId> excludePostMessageIds, List<FederationID> excludeDomainIds) {
        if (criteria.associated) {
            LOG.log(Level.FINE, "Gathering associated results for {0}, searching {1} conversationIDs", new Object[]{target, excludeDomainMessages.size()});
        } else {
            LOG.log(Level.FINE, "Gathering non-associated results for {0}", target);
            criteria.fields.forEach(new ProjectionDispatcher(criteria, excludeDomainMessages, result, excludePostMessageIds, excludeDomainIds));
        }
    }

    /**
     * Same pattern, but over post-reply references, with domain and message exclusions passed to
     * the dispatcher.
     */
    public static void gatherByPostReplyReferences(EndpointID target, LookupCriteria criteria, List<PostReplyReference> replies, ProjectionRecord result, List<FederationID> excludeDomains, List<MessageKey> excludeMessages) {
        if (criteria.associated) {
            LOG.log(Level.FINE, "Gathering associated results for {0}, searching {1} postReplyReferences", new Object[]{target, replies.size()});
        } else {
            LOG.log(Level.FINE, "Gathering non-associated results for {0}", target);
            criteria.fields.forEach(new ProjectionDispatcher(replies, criteria, excludeMessages, excludeDomains, result, 0));
        }
    }

    public static void gatherByPostSummaries(EndpointID target, LookupCriteria criteria, List<ConversationId> postSummaryIds, ProjectionRecord result, List<ConversationId> excludeConversations, List<FederationID> excludeDomains) {
        if (criteria.associated) {
            LOG.log(Level.FINE, "Gathering associated results for {0}, searching {1} postSummaryIDs", new Object[]{target, postSummaryIds.size()});
        } else {
            LOG.log(Level.FINE, "Gathering non-associated results for {0}", target);
            // Removes exclusions from the caller's list before the TaskAction for each field type
            // sees it.
            postSummaryIds.removeAll(excludeConversations);
            criteria.fields.forEach(new TaskAction(postSummaryIds, excludeDomains, result, criteria ));
        }
    }

    /**
     * Adds serialised post summaries under FieldType.postSummary. In paged mode it reads one page
     * of children of the first summary ID from a sorted index and sets result.version to the next
     * offset, or to -1 when there is none. Otherwise it collects the summaries of all children of
     * every listed ID.
     */
    public static void gatherResults(LookupCriteria lookupCriteria, List<ConversationId> summaryIds, ProjectionRecord result, List<ConversationId> excludedMessages, List<FederationID> excludedDomains) {
        FieldType fieldType = FieldType.postSummary;
        // Remove exclusions
        summaryIds.removeAll(excludedMessages);
        // Process post children
        if (lookupCriteria.isPaged()) {
            long total = -1;
            // With an empty ID list nothing is read, and version is left at -1.
            if (!summaryIds.isEmpty()) {
                // A null limit means no upper bound on the page size.
                long maxItems = Long.MAX_VALUE;
                if (lookupCriteria.limit != null) {
                    maxItems = lookupCriteria.limit.longValue();
                }
                // Only the first ID is paged; any further IDs are ignored in this mode.
                ConversationId summaryID = summaryIds.get(0);
                SortOrder sortOrder = lookupCriteria.sortOrder;
                long offset = lookupCriteria.offset;
                Batch domainResults = new Batch();
                // Refreshes the sorted child indexes for this ID before one of them is read below.
                ConversationManager.updateChildrenSorted(summaryID);
                // Read one page of children from the index that matches the sort order
                switch (sortOrder.ordinal()) {
                    case 0:
                        ConversationManager.communityChildrenSorted.get(summaryID).getRange(offset, maxItems).forEach(new BatchCollector(domainResults, 2));
                        break;
                    case 1:
                        ConversationManager.communityChildrenSorted.get(summaryID).getRecent(offset, maxItems).forEach(new BatchCollector(domainResults, 3));
                        break;
                    case 2:
                        ConversationManager.postChildrenSorted.get(summaryID).getRange(offset, maxItems).forEach(new BatchCollector(domainResults, 4));
                        break;
                    case 3:
                        ConversationManager.postChildrenSorted.get(summaryID).getRecent(offset, maxItems).forEach(new BatchCollector(domainResults, 5));
                        break;
                    case 4:
                        ConversationManager.postChildren.get(summaryID).getRange(offset, maxItems).forEach(new BatchCollector(domainResults, 0));
                        break;
                    case 5:
                        ConversationManager.postChildren.get(summaryID).getRecent(offset, maxItems).forEach(new BatchCollector(domainResults, 1));
                        break;
                    default:
                        break;
                }

                // Next offset is the current offset plus the page size. With offset 20 and 10
                // items, total is 30; if postChildren holds 30 or fewer children the version
                // becomes -1, and if it holds 45 the version is 30. The size check always uses
                // postChildren, whichever index supplied the page.
                total = offset + domainResults.items.size();
                if (total >= ConversationManager.postChildren.get(summaryID).size()) {
                    total = -1;
                }
                // Remove any excluded messageIDs
                domainResults.items.removeAll(excludedMessages);
                // Populate post summaries
                for (ConversationId messageId : domainResults.items) {
                    // Skip excluded domains
                    if (excludedDomains.contains(messageId.domain)) {
                        continue;
                    }
                    // Get post summary from ConversationManager
                    ConversationSummary summary = ConversationManager.getPost(messageId);
                    // Children with no summary are skipped and do not shrink the reported offset.
                    if (summary != null) {
                        result.fieldsByType.computeIfAbsent(fieldType, StoreFactory.listFactoryA).add(summary.serialized);
                    }
                }
            }
            // A value of -1 tells the caller there is no further page.
            result.version = total;
        } else {
            // Process post summaries only
            for (ConversationId summaryID : summaryIds){
                // Skip excluded domains
                if (excludedDomains.contains(summaryID.domain)) {
                    continue;
                }
                // Collect the summaries of the conversation's children
                ConversationId conversationId = summaryID;
                ConversationManager.waitForStart();
                Set<ConversationId> childIds = ConversationManager.childIdsByParent.get(conversationId);
                // Copies the child set, so later changes to the shared index do not affect this
                // loop; an ID with no children contributes nothing.
                childIds = childIds != null ? new HashSet<>(childIds) : new HashSet<>();

                ArrayList<ConversationSummary> posts = new ArrayList<>();
                // Collector to populate Summary objects from conversation IDs

                childIds.forEach(new ListCollector2(posts, 23));

                // Each child summary is filtered again, by its own domain and its own conversation
                // key, because a child can belong to an excluded domain or be excluded
                // individually even when its parent is not.
                for (ConversationSummary summary : posts) {
                    // Skip excluded domains
                    if (excludedDomains.contains(summary.conversationKey.domain)) {
                        continue;
                    }
                    // Skip excluded conversations
                    if (excludedMessages.contains(summary.conversationKey)) {
                        continue;
                    }
                    result.fieldsByType.computeIfAbsent(fieldType, ContainerFactory.listFactoryU).add(summary.serialized);
                }
            }
        }
    }
}

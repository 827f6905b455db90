package app.projection;

import app.endpoint.FederationID;
import app.messaging.ChildPage;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ContainerFactory;
import app.messaging.ProductArea;
import app.messaging.TaskAction;
import app.transfer.MessageKey;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Fills one requested field of a search's record from what the search matched. Kind 0 matched
 * post reply references, 1 conversations by id (2 the same for a search without an author), 3
 * conversation types, 4 parent conversations. Conversations and communities go in as their
 * bundles, post summaries, ids and titles as such (a conversation's message ids a page at a time); the children of a parent and the communities
 * of a type are read a page at a time in the search's order, and the record's version says where
 * the next page starts (-1 at the end).
 */
public final class ProjectionDispatcher implements Consumer<FieldType> {
    private final int kind;
    private final List matched;
    private final LookupCriteria criteria;
    private final ProjectionRecord result;
    private final List<ConversationId> excludedConversations;
    private final List<FederationID> excludedDomains;
    /** Messages the user has outcast (kinds 0 and 2): left out of a conversation's message ids. */
    private final List<Object> excludedMessages = new ArrayList<>();

    /** Kind 2: conversations matched by id (a local search); kind 0: post reply references. */
    public ProjectionDispatcher(List matched, LookupCriteria criteria, List excludedMessages, List<FederationID> excludedDomains,
            ProjectionRecord result, int kind) {
        this(kind, matched, criteria, result, new ArrayList<>(), excludedDomains);
        this.excludedMessages.addAll(excludedMessages);
    }

    public ProjectionDispatcher(List<ConversationId> matched, ProjectionRecord result, List<ConversationId> excludedConversations,
            List<FederationID> excludedDomains, LookupCriteria criteria) {
        this(1, matched, criteria, result, excludedConversations, excludedDomains);
    }

    public ProjectionDispatcher(List<ProductArea> types, LookupCriteria criteria, ProjectionRecord result,
            List<ConversationId> excludedConversations, List<FederationID> excludedDomains) {
        this(3, types, criteria, result, excludedConversations, excludedDomains);
    }

    public ProjectionDispatcher(LookupCriteria criteria, List<ConversationId> parents, ProjectionRecord result,
            List<ConversationId> excludedConversations, List<FederationID> excludedDomains) {
        this(4, parents, criteria, result, excludedConversations, excludedDomains);
    }

    private ProjectionDispatcher(int kind, List matched, LookupCriteria criteria, ProjectionRecord result,
            List<ConversationId> excludedConversations, List<FederationID> excludedDomains) {
        this.kind = kind;
        this.matched = matched;
        this.criteria = criteria;
        this.result = result;
        this.excludedConversations = excludedConversations;
        this.excludedDomains = excludedDomains;
    }

    @Override
    public void accept(FieldType field) {
        if (kind == 0) {
            LookupService.LOG.log(Level.FINE, "No {0} results for post reply references", field);
            return;
        }
        List<ConversationId> ids = kind == 3 ? page(null) : kind == 4 && field == FieldType.community ? page(firstParent()) : new ArrayList<>(matched);
        switch (field) {
            case conversation:
            case community:
                LookupService.addConversations(ids, result, excludedConversations, excludedDomains, field);
                break;
            case postSummary:
                if (kind == 4) {
                    LookupService.gatherResults(criteria, ids, result, excludedConversations, excludedDomains);
                } else {
                    ids.removeAll(excludedConversations);
                    new TaskAction(ids, excludedDomains, result, criteria).accept(field);
                }
                break;
            case conversationID:
            case title:
                for (ConversationId id : ids) {
                    Conversation conversation = ConversationManager.getConversation(id);
                    if (conversation != null && !excludedConversations.contains(id) && !excludedDomains.contains(id.domain)) {
                        String value = field == FieldType.title ? conversation.getTitle() : id.toString();
                        result.fieldsByType.computeIfAbsent(field, ContainerFactory.listFactoryU).add(value.getBytes());
                    }
                }
                break;
            case messageID:
                for (ConversationId id : ids) {
                    Conversation conversation = ConversationManager.getConversation(id);
                    if (conversation != null && !excludedDomains.contains(id.domain)) {
                        messagePage(conversation);
                    }
                }
                break;
            default:
                LookupService.LOG.log(Level.WARNING, "Unsupported field {0} in search {1}", new Object[]{field, criteria.name});
                break;
        }
    }

    /**
     * One page of the conversation's messages (as the chat screen reads them, ChatMessagesLocal), in
     * the search's order of the times they were added (oldest first unless newToOld); the record's
     * version is where the next page starts, -1 at the end.
     */
    private void messagePage(Conversation conversation) {
        List<Map.Entry<MessageKey, Long>> entries = new ArrayList<>(conversation.messages.activeReferences.entrySet());
        entries.removeIf(entry -> excludedMessages.contains(entry.getKey()));
        Comparator<Map.Entry<MessageKey, Long>> byTime = Map.Entry.comparingByValue();
        entries.sort(criteria.sortOrder == SortOrder.newToOld ? byTime.reversed() : byTime);
        long limit = criteria.limit != null ? criteria.limit : Long.MAX_VALUE;
        long end = criteria.offset + Math.min(limit, entries.size() - criteria.offset);
        for (long i = criteria.offset; i < end; i++) {
            String key = entries.get((int) i).getKey().toString();
            result.fieldsByType.computeIfAbsent(FieldType.messageID, ContainerFactory.listFactoryU).add(key.getBytes());
        }
        result.version = end < entries.size() ? end : -1L;
    }

    private ConversationId firstParent() {
        return matched.isEmpty() ? null : (ConversationId) matched.get(0);
    }

    /** One page of the parent's child communities, or (no parent) of the top level, kept to the matched types. */
    private List<ConversationId> page(ConversationId parent) {
        if (kind == 4 && parent == null) {
            return new ArrayList<>();
        }
        SortOrder order = criteria.sortOrder != null ? criteria.sortOrder : SortOrder.oldToNew;
        long limit = criteria.limit != null ? criteria.limit : Long.MAX_VALUE;
        ChildPage page = ConversationManager.getChildren(parent, order, criteria.offset, limit);
        List<ConversationId> ids = new ArrayList<>();
        for (ConversationId id : page.items) {
            Conversation conversation = ConversationManager.getConversation(id);
            if (conversation != null && (kind == 4 || matched.contains(conversation.getType()))) {
                ids.add(id);
            }
        }
        result.version = page.next;
        return ids;
    }
}

/*
 * Consumer with four modes, each chosen by a constructor's parameter types, that feeds each
 * element of an iterated collection into a target. Kind 0 passes a string to the
 * SubscriptionManager's getSubscribersForAffiliate and adds the returned endpoints. Kind 1 looks
 * up a ConversationId and stores the conversation's bundle bytes under FieldType.community in a
 * ProjectionRecord. Kind 2 fills a PostReplyReference from JSON keys "a" and "b". Kind 3 appends
 * the SecurityManager's hash of each string.
 */
package app.projection;

import app.endpoint.EndpointID;
import app.keystore.SecurityManager;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.StoreFactory;
import app.subscription3.SubscriptionManager;
import app.text.JsonObject;
import app.transfer.MessageKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.logging.Logger;

/**
 * Collects values into a target: subscribers, community fields,
 * post reply reference parts or password hashes, depending on the kind.
 */
public final class FieldCollector implements Consumer {
    /**
     * The collection or object being filled; its type depends on kind, and accept casts it
     * unchecked.
     */
    private final Object target;
    private final Object source;
    private final int kind;

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                ArrayList<EndpointID> source = (ArrayList<EndpointID>) target;
                source.addAll(((SubscriptionManager) this.source).getSubscribersForAffiliate((String) obj));
                break;
            }
            case 1: {
                List arrayList = (List) target;

                final ProjectionRecord source = (ProjectionRecord) this.source;

                final ConversationId obj2 = (ConversationId) obj;
                // An id whose domain is in the list contributes nothing, and neither does one with
                // no stored conversation.
                if (arrayList.contains(obj2.domain)) {
                    break;
                }
                final Conversation publication = ConversationManager.getConversation(obj2);
                if (publication != null) {
                    // The community list is created on first use through StoreFactory.listFactoryA
                    // and then appended to, so the same id seen twice adds two entries.
                    source.fieldsByType.computeIfAbsent(FieldType.community, StoreFactory.listFactoryA).add(publication.copy().toBundle().toString(0).getBytes());
                    break;
                } else {
                    break;
                }
            }
            case 2: {
                PostReplyReference postReplyReference = (PostReplyReference) target;

                final JsonObject source2 = (JsonObject) this.source;

                final String obj3 = (String) obj;
                String key = obj3;
                // A null key fails here with NullPointerException before the string switch.
                Objects.requireNonNull(key);
                // Keys other than "a" and "b" leave the reference unchanged.
                switch (key) {
                    case "a":
                        postReplyReference.postId = ConversationId.fromData(source2.getObject(obj3));
                        break;
                    case "b":
                        postReplyReference.reference = MessageKey.fromDataMap(source2.getObject(obj3));
                        break;
                }
                break;
            }
            case 3: {
                ArrayList arrayList4 = (ArrayList) target;

                final SecurityManager source4 = (SecurityManager) this.source;

                final String s = (String) obj;
                Logger logger = LookupCriteria.LOG;
                // Hashes are appended in the order the strings arrive, one per input.
                arrayList4.add(source4.hashPassword(s));
                break;
            }
        }
    }

    public FieldCollector(ArrayList list, SubscriptionManager subscriptionManager) {
        kind = 0;
        target = list;
        source = subscriptionManager;
    }

    public FieldCollector(List linkedList, ProjectionRecord projectionEntry) {
        kind = 1;
        target = linkedList;
        source = projectionEntry;
    }

    public FieldCollector(PostReplyReference postReplyReference, JsonObject jsonObject) {
        kind = 2;
        target = postReplyReference;
        source = jsonObject;
    }

    public FieldCollector(ArrayList list, SecurityManager securityManager) {
        kind = 3;
        target = list;
        source = securityManager;
    }
}

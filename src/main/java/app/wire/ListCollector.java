/*
 * Collects items into a shared ArrayList, with kind choosing how each consumed item becomes zero,
 * one or several entries. Kinds 3 and 9 create a new collector over the same list to handle nested
 * items, so every result ends up in the one list given to the outermost collector. Items are cast
 * to the type their branch expects, so pairing a kind with the wrong stream throws
 * ClassCastException.
 */
package app.wire;

import app.dates.DateMatcher;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import app.message2.BodyPart;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.Node;
import app.messaging.ProductArea;
import app.projection.FieldCollector;
import app.projection.LookupService;
import app.projection.PostReplyReference;
import app.salutation.Navigator;
import app.sync.DatabaseVersionSynchronizer;
import app.text.JsonObject;
import app.transfer.MessageManager;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public final class ListCollector implements Consumer {
    // Selects how each accepted item is collected into items.
    public final int kind;
    public final ArrayList items;

    @Override // java.util.function.Consumer
    public final void accept(Object item) {
        Logger logger;
        switch (this.kind) {
            case 0:
                // Kind 0 stores the federation id's string form, not the id itself.
                this.items.add(((FederationID) item).toString());
                return;
            case 1:
                Conversation conversation = ConversationManager.getConversation((ConversationId) item);
                // Kind 1 drops ids that ConversationManager cannot resolve, so the list can end up
                // shorter than the input.
                if (conversation != null) {
                    this.items.add(conversation);
                    return;
                }
                return;
            case 2:
                logger = ConversationManager.LOG;
                // Parts whose root chunk has a null name are skipped.
                String rootValue = ((BodyPart) item).getRootChunk().name;
                if (rootValue != null) {
                    this.items.add(rootValue);
                    return;
                }
                return;
            case 3:
                // Kind 3 adds a node's children and then repeats for each child, so each node's
                // children are added before their own descendants: for A with children B and C,
                // where B has child D, the list gets B, C, D.
                this.items.addAll(((Node) item).children);
                ((Node) item).children.forEach(new ListCollector(this.items, 3));
                return;
            case 4:
                logger = MessageManager.logger;
                // Kinds 4 and 5 behave the same way: both append every member of the federation.
                this.items.addAll(EndpointManager.getMembers((FederationID) item));
                return;
            case 5:
                logger = MessageManager.logger;
                this.items.addAll(EndpointManager.getMembers((FederationID) item));
                return;
            case 6:
                logger = MessageManager.logger;
                String partValue = ((BodyPart) item).getRootChunk().name;
                // Kind 6 matches kind 2: only non-null root chunk names are added.
                if (partValue != null) {
                    this.items.add(partValue);
                    return;
                }
                return;
            case 7:
                Signet signet = (Signet) item;
                Navigator navigator = Navigator.INSTANCE;
                // Kind 7 keeps only signets whose endpoint id resolves to a known endpoint.
                if (EndpointManager.getEndpoint(signet.endpointId) != null) {
                    this.items.add(signet);
                    return;
                }
                return;
            case 8:
                DateMatcher.Part part = (DateMatcher.Part) item;
                Pattern pattern = DateMatcher.PATTERN;
                // Kind 8 splits text of length 2, 3 or 4 into ranges that share the part's extra
                // value, and any other length adds nothing. For example, 12 gives (1, 2), 123
                // gives both (1, 23) and (12, 3), and 1234 gives (12, 34).
                int length = part.text.length();
                if (length != 2) {
                    if (length != 3) {
                        if (length != 4) {
                            return;
                        }
                        this.items.add(new DateMatcher.Range(part.text.substring(0, 2), part.text.substring(2, 4), part.extra));
                        return;
                    } else {
                        this.items.add(new DateMatcher.Range(part.text.substring(0, 1), part.text.substring(1, 3), part.extra));
                        this.items.add(new DateMatcher.Range(part.text.substring(0, 2), part.text.substring(2, 3), part.extra));
                        return;
                    }
                }
                this.items.add(new DateMatcher.Range(part.text.substring(0, 1), part.text.substring(1, 2), part.extra));
                return;
            case 9:
                logger = DatabaseVersionSynchronizer.logger;
                // Kind 9 expands a federation into its endpoints and, through a kind 10 collector
                // on the same list, adds each endpoint's identity.
                EndpointManager.getEndpointsInFederation((FederationID) item).forEach(new ListCollector(this.items, 10));
                return;
            case 10:
                logger = DatabaseVersionSynchronizer.logger;
                this.items.add(((NodeSettings) item).identity);
                return;
            case 11:
                logger = LookupService.logger;
                // Kinds 11, 12, 15, 16 and 18 all parse the string as a JSON conversation id.
                this.items.add(ConversationId.fromJsonString((String) item));
                return;
            case 12:
                logger = LookupService.logger;
                this.items.add(ConversationId.fromJsonString((String) item));
                return;
            case 13:
                logger = LookupService.logger;
                JsonObject jsonObject = new JsonObject((String) item);
                PostReplyReference postReplyReference = new PostReplyReference();
                // Kind 13, like the default branch, parses the string as a JSON object and lets
                // FieldCollector fill a new reference from each key before adding it.
                jsonObject.keySet().forEach(new FieldCollector(postReplyReference, jsonObject));
                this.items.add(postReplyReference);
                return;
            case 14:
                logger = LookupService.logger;
                // Kind 14 parses the string as an endpoint id.
                this.items.add(EndpointID.parse((String) item));
                return;
            case 15:
                logger = LookupService.logger;
                this.items.add(ConversationId.fromJsonString((String) item));
                return;
            case 16:
                logger = LookupService.logger;
                this.items.add(ConversationId.fromJsonString((String) item));
                return;
            case 17:
                logger = LookupService.logger;
                try {
                    // Kind 17 looks up a product area by enum name; the exception for an unknown
                    // or null name is caught, so that item is skipped.
                    this.items.add(ProductArea.valueOf((String) item));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 18:
                logger = LookupService.logger;
                this.items.add(ConversationId.fromJsonString((String) item));
                return;
            default:
                logger = LookupService.logger;
                JsonObject jsonObject2 = new JsonObject((String) item);
                PostReplyReference postReplyReference2 = new PostReplyReference();
                jsonObject2.keySet().forEach(new FieldCollector(postReplyReference2, jsonObject2));
                this.items.add(postReplyReference2);
                return;
        }
    }

    public ListCollector(ArrayList items, int kind) {
        this.items = items;
        this.kind = kind;
    }
}

/*
 * BiConsumer that takes a FieldType and the CopyOnWriteArrayList of its values from one matchAny
 * field of a ProjectionRecord, converts the values into typed keys and passes them to the matching
 * LookupService gather method. The email, federationID and endpointID fields are turned into
 * EndpointIDs, the exclusions are removed, and the rest are gathered together with the shared
 * HashSet. Conversation, type, parent, post summary and post reply reference fields are gathered
 * into the shared conversations, results and sink lists. Unsupported fields and failures are
 * logged, not thrown.
 */
package app.projection;

import app.endpoint.EndpointID;
import app.messaging.ConversationId;
import app.messaging.ProductArea;
import app.subscription3.CollectListConsumer;
import app.subscription3.SubscriptionManager;
import app.wire.ListCollector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.logging.Level;

/**
 * Gathers the results for one matchAny field of a projection entry.
 */
public final class MatchAnyProjector implements BiConsumer {
  /**
   * Resolves email and federationID values to endpoints and is also handed to gatherByEndpoints.
   */
  private final SubscriptionManager projection;
  /**
   * EndpointIDs removed from each endpoint-based list before gathering; removeAll matches them by
   * equals.
   */
  private final List exclusions;
  private final EndpointID owner;
  private final LookupCriteria cache;
  /**
   * Shared with the caller and passed to each gatherByEndpoints call, so its contents carry over
   * between fields.
   */
  private final HashSet seen;
  private final ProjectionRecord entry;
  /**
   * Conversations list filled by the conversation, type, parent and post summary gathers.
   */
  private final List extra;
  private final List results;
  private final List sink;

  @Override
  public final void accept( final Object o, final Object o2 ) {
    final SubscriptionManager projection = this.projection;
    final List exclusions = this.exclusions;
    final EndpointID author = owner;
    final LookupCriteria target = cache;
    final HashSet matchSet = seen;
    final ProjectionRecord source = entry;
    final List conversations = extra;
    final List results = this.results;
    final List sink = this.sink;
    final FieldType fieldType = (FieldType) o;
    // Cast outside the try: a value that is not a CopyOnWriteArrayList throws ClassCastException
    // out of accept rather than being logged.
    final CopyOnWriteArrayList items = (CopyOnWriteArrayList) o2;
    try {
      switch (fieldType) {
        case email: {
          final ArrayList<EndpointID> endpoints = new ArrayList<>();
          items.forEach( new FieldCollector( endpoints, projection ) );
          // Removal happens after expansion, so an excluded endpoint is dropped even when reached
          // through an email; with endpoints [A, B, C] and exclusions [B], gathering sees [A, C].
          endpoints.removeAll( exclusions );
          LookupService.gatherByEndpoints( author, target, matchSet, projection, source, endpoints );
          LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny Email {2}",
          new Object[] { source.label, author, items } );
          break;
        }
        case federationID: {
          final ArrayList<EndpointID> endpoints = new ArrayList<>();
          items.forEach( new CollectListConsumer( endpoints, projection, 3 ) );
          endpoints.removeAll( exclusions );
          LookupService.gatherByEndpoints( author, target, matchSet, projection, source, endpoints );
          LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny federationID "
            + "{2}", new Object[] {
            source.label, author, items
          } );
          break;
        }
        case endpointID: {
          final ArrayList<EndpointID> endpoints = new ArrayList<>();
          items.forEach( new ListCollector( endpoints, 14 ) );
          endpoints.removeAll( exclusions );
          LookupService.gatherByEndpoints( author, target, matchSet, projection, source, endpoints );
          LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny endpointID {2}",
          new Object[] { source.label, author, items } );
          break;
        }
        case conversationID: {
          final ArrayList<ConversationId> conversationIDs = new ArrayList<>();
          items.forEach( new ListCollector( conversationIDs, 16 ) );
          // conversationID goes through gatherForProjection with the author, while
          // parentConversationID below uses gatherByConversationIds; both write to conversations
          // and results.
          LookupService.gatherForProjection( author, target, conversationIDs, source, conversations,
          results );
          LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny conversationID {2}",
          new Object[] { source.label, author, items } );
          break;
        }
        case conversationType: {
          final ArrayList<ProductArea> codes = new ArrayList<>();
          items.forEach( new ListCollector( codes, 17 ) );
          LookupService.gatherByConversationTypes( author, target, codes, source, conversations, results );
          LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny conversationType {2}",
          new Object[] { source.label, author, items } );
          break;
        }
        case postReplyReference: {
          final ArrayList<PostReplyReference> postReferences = new ArrayList<>();
          items.forEach( new ListCollector( postReferences, 19 ) );
          // Post reply references are written to results and sink and leave conversations
          // untouched.
          LookupService.gatherByPostReplyReferences( author, target, postReferences, source, results, sink );
          LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny postReplyReferences {2}", new Object[] {
            source.label, author, items
          } );
          break;
        }
        case parentConversationID: {
          final ArrayList<ConversationId> conversationIDs = new ArrayList<>();
          items.forEach( new ListCollector( conversationIDs, 15 ) );
          LookupService.gatherByConversationIds( author, target, conversationIDs, source, conversations, results );
          LookupService.LOG.log(Level.FINER, "Projection entry {0} for {1}, matchAny conversationID {2}", new Object[]{ source.label, author, items});
          break;
        }
        case postSummaryID: {
          final ArrayList<ConversationId> conversationIDs = new ArrayList<>();
          items.forEach( new ListCollector( conversationIDs, 18 ) );
          LookupService.gatherByPostSummaries( author, target, conversationIDs, source, conversations, results );
          LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny postSummaryID {2}", new Object[] {
            source.label, author, items
          } );
          break;
        }
        // Fields such as title, text or hashTag end here: a warning is logged and nothing is
        // gathered.
        default: {
          LookupService.LOG.log( Level.WARNING, "Fault: Projection entry {0} for {1}, matchAny unsupported field {2}", new Object[] {
            source.label, author, fieldType
          } );
          break;
        }
      }
    }
    catch (Exception ex) {
      // The failure is logged with the author and field and its stack trace is printed; accept
      // then returns normally.
      LookupService.LOG.log( Level.WARNING, "Fault processing projection for {0}, matchAny fieldType = {1}, ex = {2}", new Object[] { author, fieldType, ex
      } );
      ex.printStackTrace();
    }
  }

  /**
   * Every argument is kept as a reference shared with the caller, so one instance adds to the same
   * lists and set for each field it is applied to.
   */
  public MatchAnyProjector( final SubscriptionManager projection, final List exclusions,
                            final EndpointID owner, final LookupCriteria  cache,
                            final HashSet seen, final ProjectionRecord entry,
                            final List extra, final List results,
                            final List sink ) {
    this.projection = projection;
    this.exclusions = exclusions;
    this.owner = owner;
    this.cache = cache;
    this.seen = seen;
    this.entry = entry;
    this.extra = extra;
    this.results = results;
    this.sink = sink;
  }
}

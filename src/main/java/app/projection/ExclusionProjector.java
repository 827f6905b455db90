/*
 * Applies one projection field, given as a FieldType and its list of values, to lists the caller
 * owns and shares across calls. The constructor picks the mode. The one taking LookupCriteria and
 * a ProjectionRecord gives kind 0, which turns matchAny values into conversation ids or post reply
 * references and passes them to LookupService gather methods. The one taking a SubscriptionManager
 * gives kind 1, which sorts exclusion values into results, sink, extra or context and may resolve
 * them to endpoints. In both modes a failure inside a field is logged and swallowed, so accept
 * returns normally.
 */
package app.projection;

import app.endpoint.EndpointID;
import app.messaging.ConversationId;
import app.subscription3.CollectConsumer;
import app.subscription3.CollectListConsumer;
import app.subscription3.SubscriptionManager;
import app.wire.ListCollector;
import app.wire.ListCollector2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.logging.Level;

/**
 * Applies one projection field to the gathered results: kind 0 handles
 * local matchAny fields, kind 1 handles exclusions.
 */
public final class ExclusionProjector implements BiConsumer {
  private final List results;
  private final List sink;
  /**
   * LookupCriteria in kind 0 and SubscriptionManager in kind 1; accept casts it back according to
   * kind.
   */
  private final Object subject;
  private final List extra;
  /**
   * ProjectionRecord in kind 0, whose label appears in the log lines; in kind 1 a List that
   * receives messageID exclusions.
   */
  private final Object context;
  private final EndpointID endpoint;
  private final int kind;

  @Override
  public final void accept( final Object o, final Object o2 ) {
    switch (kind) {
      case 0: {
        final LookupCriteria target = (LookupCriteria) subject;
        final ProjectionRecord source = (ProjectionRecord) context;
        final List results = this.results;
        final List sink = this.sink;
        final EndpointID author = endpoint;
        final List conversations = extra;
        final FieldType fieldType = (FieldType) o;
        // These casts sit outside the try, so a value of another type throws ClassCastException
        // out of accept instead of being logged.
        final CopyOnWriteArrayList items = (CopyOnWriteArrayList) o2;
        try {
          switch (fieldType) {
            case conversationID: {
              final ArrayList<ConversationId> conversationIDs = new ArrayList<>();
              items.forEach(new ListCollector(conversationIDs, 11));
              // Unlike the other two branches, this gather call gets no endpoint and writes to
              // both results and sink.
              LookupService.gatherGlobal(target, conversationIDs, source, results, sink);
              LookupService.LOG.log( Level.FINER, "Local projection entry {0}, matchAny messageIDs {1}", new Object[] { source.label, items } );
              break;
            }
            case postReplyReference: {
              final ArrayList<PostReplyReference> postReferences = new ArrayList<>();
              items.forEach(new ListCollector(postReferences, 13));
              LookupService.gatherByPostReplyReferences(author, target, postReferences, source, results, sink);
              LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny postReplyReferences {2}", new Object[]{source.label, author, items});
              break;
            }
            case parentConversationID: {
              final ArrayList<ConversationId> conversationIDs = new ArrayList<>();
              items.forEach(new ListCollector(conversationIDs, 12));
              // Parent ids are gathered into extra and results; sink is not passed here.
              LookupService.gatherByConversationIds(author, target, conversationIDs, source, conversations, results);
              LookupService.LOG.log( Level.FINER, "Projection entry {0} for {1}, matchAny conversationID {2}",
                      new Object[]{source.label, author, items} );
              break;
            }
            // Any other field, email for example, only logs a warning and gathers nothing.
            default: {
              LookupService.LOG.log(Level.WARNING, "Fault: Local projection entry {0}, matchAny unsupported field {1}", new Object[]{source.label, fieldType});
              break;
            }
          }
        } catch (final Exception e2) {
          LookupService.LOG.log( Level.WARNING, "Fault processing local projection, matchAny fieldType = {0}, ex = {1}", new Object[]{fieldType, e2} );
        }
        break;
      }
      default: {
        final List target2 = results;
        final List source2 = sink;
        final SubscriptionManager target3 = (SubscriptionManager) subject;
        final List source3 = extra;
        final List target4 = (List) context;
        final EndpointID author2 = endpoint;
        final FieldType fieldType2 = (FieldType) o;
        final List items2 = (List) o2;
        try {
          HashSet<EndpointID> collector;
          // Cases are FieldType ordinals: 0 email, 2 endpointID, 3 federationID, 15
          // conversationID, 19 hashTag, 20 starTag, 21 messageID. Reordering the enum constants
          // changes which branch runs.
          switch (fieldType2.ordinal()) {
            case 0: {
              items2.forEach(new CollectListConsumer(target2, target3, 2));
              Objects.requireNonNull(target3);
              collector = new HashSet<>();
              // Every entry in results, including ones from earlier calls, is resolved through the
              // manager into a HashSet, so an endpoint repeated within this pass reaches sink
              // once.
              target2.forEach(new CollectConsumer(target3, collector, 1));
              // Only this pass is deduplicated; endpoints already in sink can be added again.
              source2.addAll( collector );
              break;
            }
            case 2: {
              items2.forEach(new ListCollector2(target2, 19));
              Objects.requireNonNull(target3);
              collector = new HashSet<>();
              target2.forEach(new CollectConsumer(target3, collector, 1));
              source2.addAll( collector );
              break;
            }
            case 3: {
              // Values go into sink first, and then the whole sink, including earlier contents, is
              // converted into results; reversing the two steps would leave the new values out of
              // results.
              items2.forEach(new ListCollector2(source2, 20));
              source2.forEach(new CollectListConsumer(target2, target3, 1));
              break;
            }
            case 15: {
              items2.forEach(new ListCollector2(source3, 21));
              break;
            }
            // hashTag and starTag exclusions are accepted without effect and without a warning.
            case 19:
            case 20: {
              break;
            }
            case 21: {
              items2.forEach(new ListCollector2(target4, 22));
              break;
            }
            default: {
              LookupService.LOG.log( Level.WARNING, "{0} used an unsupported exclusion {1}",
                      new Object[]{ author2, fieldType2 } );
              break;
            }
          }
        } catch (final Exception e2) {
          // Exceptions are logged with the author and field and not rethrown, including the
          // NullPointerException from requireNonNull when the manager is null.
          LookupService.LOG.log(Level.WARNING, "Fault processing projection for {0}, exclusion fieldType = {1}, ex = {2}", new Object[]{author2, fieldType2, e2} );
        }
        break;
      }
    }
  }

  public ExclusionProjector( final LookupCriteria criteria, final ProjectionRecord record,
                             final List results, final List sink,
                             final EndpointID endpoint, final List extra ) {
    kind = 0;
    this.subject = criteria;
    this.context = record;
    this.results = results;
    this.sink = sink;
    this.endpoint = endpoint;
    this.extra = extra;
  }

  /**
   * Both constructors take six arguments; the parameter types decide which constructor, and
   * therefore which kind, is chosen.
   */
  public ExclusionProjector( final List results, final List sink, final SubscriptionManager subject,
                             final List extra, final List context, final EndpointID endpoint ) {
    kind = 1;
    this.results = results;
    this.sink = sink;
    this.subject = subject;
    this.extra = extra;
    this.context = context;
    this.endpoint = endpoint;
  }
}

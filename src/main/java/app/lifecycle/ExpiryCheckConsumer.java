/*
 * Acts as a per-item callback in one of two modes fixed by the constructor. Mode 0 checks each
 * message key of a conversation against a retention policy. It removes the message once its age
 * has passed or once no viewer passes the viewed test. The other mode loads each endpoint ID as a
 * subscriber. If that subscriber was updated after the captured time, its results for every lookup
 * term are gathered into a new map on the querier's entries.
 */
package app.lifecycle;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.SessionAction;
import app.endpoint.ViewedByPeer;

import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;

import app.projection.LookupCriteria;
import app.projection.LookupService;
import app.projection.ProjectionRecord;

import app.subscription3.SubscriptionManager;

import app.transfer.MessageKey;
import app.transfer.MessageManager;

import app.wire.OSAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Kind 0 removes expired or fully viewed messages of a conversation; any other kind gathers
 * the results of a subscriber for a lookup.
 */
public final class ExpiryCheckConsumer implements Consumer<Object>
{
   /**
    * Generic slots whose meaning depends on kind: the two constructors fill them with different
    * types and accept casts them back per branch, so the slot a value is stored in must match the
    * cast there.
    */
   public final int kind;
   public final Object callee;
   public final Object callee1;
   public final Object callee2;
   public final long now;
   public final Object param;
   public final Object param2;

   /**
    * Sets kind 0 for the message expiry check; now is fixed at construction, so every key consumed
    * by this instance is judged against the same time.
    */
   public ExpiryCheckConsumer(LifeCycleManager lcm, FederationID self, Conversation conversation, long now,
      ConversationId conversationId, List viewers)
   {
      this.kind = 0;
      this.callee = lcm;
      this.callee1 = self;
      this.callee2 = conversation;
      this.now = now;
      this.param = conversationId;
      this.param2 = viewers;
   }

   public ExpiryCheckConsumer(SubscriptionManager svc, long now, EndpointID queryId, ProjectionRecord querier,
      HashSet updatedSubscribers, LookupCriteria lookupCriteria)
   {
      this.kind = 1;
      this.callee = svc;
      this.now = now;
      this.callee1 = queryId;
      this.callee2 = querier;
      this.param = updatedSubscribers;
      this.param2 = lookupCriteria;
   }

   @Override
   @SuppressWarnings({"unchecked", "rawtypes"})
   public void accept(Object item)
   {
      switch (this.kind) {
         case 0:
         {
            var lcm = (LifeCycleManager)this.callee;
            var self = (FederationID)this.callee1;
            var conversation = (Conversation)this.callee2;
            long now = this.now;
            var conversationId = (ConversationId)this.param;
            var viewers = (List)this.param2;
            var key = (MessageKey)item;
            boolean hasExpired = false;
            // Keys whose type equals the local federation are always checked; other keys only when
            // the manager is enabled and the conversation is a post.
            if (!Objects.equals(key.type, self) && (!lcm.enabled || !conversation.isPost())) {
               return;
            }
            var message = MessageManager.getMessage(key, false);
            if (null == message) {
               return;
            }
            // Policy fallback chain: the message's own primary source, then the client info of the
            // earliest member of the key's type, then RetentionPolicy.DEFAULT, so policy is never
            // null below.
            var policy = message.primarySource;
            if (null == policy) {
               var earliest = EndpointManager.getEarliestMember(message.key.type);
               if (null != earliest) {
                  policy = earliest.clientInfo;
                  if (null == policy) {
                     policy = RetentionPolicy.DEFAULT;
                  }
               } else {
                  policy = RetentionPolicy.DEFAULT;
               }
            }
            if (policy.showAll) {
               // Age test against last use: with the default 60-day policy and lastUsedTime T, the
               // message is removed once now exceeds T plus 5,184,000,000 ms; at exactly that sum
               // it stays.
               if (now > policy.maxAgeMillis + message.lastUsedTime) {
                  LifeCycleManager.LOG.log(Level.FINE, "Message {0} age has expired", key);
                  ConversationManager.removeMessages(conversationId, Collections.singletonList(key),
                     OSAdapter.getTimestamp());
                  hasExpired = true;
               }
            }
            // hasExpired keeps the viewed check from removing a key that the age test already
            // removed.
            if (policy.showNew && !hasExpired) {
               // Remove the message once none of the viewers is left that has not seen it
               var state = MessageManager.getMetaData(message.key);
               Objects.requireNonNull(state);
               // True when no viewer passes the ViewedByPeer test for this metadata; an empty
               // viewer list also yields true, so the message is removed.
               var uninformed = viewers.stream().noneMatch(new ViewedByPeer(state));
               if (uninformed) {
                  LifeCycleManager.LOG.log(Level.FINE, "Message {0} has been viewed by all", key);
                  ConversationManager.removeMessages(conversationId, Collections.singletonList(key),
                     OSAdapter.getTimestamp());
               }
            }
            break;
         }
         default:
         {
            var svc = (SubscriptionManager)this.callee;
            long now = this.now;
            var queryId = (EndpointID)this.callee1;
            var querier = (ProjectionRecord)this.callee2;
            var updatedSubscribers = (HashSet<EndpointID>)this.param;
            var lookupCriteria = (LookupCriteria)this.param2;
            var targetId = (EndpointID)item;
            var Log = LookupService.LOG;
            var target = svc.loadSubscriber(targetId);
            if (null != target && now < target.lastUpdate) {
               Log.log(Level.FINE, "Gathering associated results for {0} from {1}", new Object[] {queryId, targetId});
               HashMap results = new HashMap<>();
               // The empty map is added to the querier's entries before it is filled, so the
               // entries hold the same map that the term loop below fills in.
               querier.entries.add(results);
               updatedSubscribers.add(targetId);
               lookupCriteria.terms.forEach(new SessionAction(results, targetId, target));
               Log.log(Level.FINEST, "Found the following results for {0} -> {1} : {2} entries", new Object[] {queryId, targetId, results.size()});
            }
            break;
         }
      }
   }
}// end class

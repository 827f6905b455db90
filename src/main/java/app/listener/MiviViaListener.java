/*
 * Receives callbacks from relationship, endpoint, conversation, subscription, message-change and
 * transfer sources, and most of them only write diagnostic log lines when logging is enabled.
 * registerListeners adds this single object to each source's listener list when a vault exists,
 * and unregisterListeners must later take it off all of them. Relationship requests and
 * conversation invitations are not accepted inline: they go to the entitlement check on
 * prefListeners, whose callback objects InvitationAccepted and RelationshipAccepted do the
 * accepting through ConversationManager, Navigator and the transporter. The shared OSAdapter
 * supplies the login checks and the local owner on all these paths.
 */
package app.listener;

import app.contracts2.NavigatorContract;
import app.contracts2.SubscriptionCheckContract;
import app.messaging.ConversationListener;
import app.dispatch.FlowId;
import app.dispatch.Message;
import app.dispatch.RelayPacket;
import app.dispatch.Session;
import app.dispatch.Transporter;
import app.dispatch.TransactionId;
import app.endpoint.EndpointID;
import app.endpoint.EndpointListener;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.MembershipState;
import app.endpoint.NodeSettings;
import app.endpoint.Signet;
import logging.Logger2;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;
import app.model2.ActionType;
import app.model2.ItemType;
import app.salutation.Navigator;
import app.salutation.RelationshipListener;
import app.subscription3.Envelope;
import app.subscription3.RecordSet;
import app.subscription3.Subscription;
import app.subscription3.SubscriptionListener;
import app.telemetry.TelemetryEvent;
import app.transfer.ChangeListener;
import app.transfer.ChunkRecord;
import app.transfer.ChunkSourceType;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.TransferListener;
import app.wire.ListCollector2;
import app.wire.LogSink;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import io.society.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MiviViaListener
   implements RelationshipListener, EndpointListener, ConversationListener, SubscriptionListener, ChangeListener, TransferListener,
   LogSink {

   static {
      // Runs at class load: if ListenerArgsFactoryRef.INSTANCE is null, class initialization fails
      // and no listener can be built.
      Intrinsics.checkNotNullParameter(ListenerArgsFactoryRef.INSTANCE, "creator");
   }

   /**
    * Incremented once per onStateChanged call and shown in that call's log line.
    */
   public   int subscriptionChangeCount = 0;
   public final MiviViaListenerArgs args;
   /**
    * Shared OSAdapter from getInstance; it supplies the listener lists, the login checks and the
    * local owner.
    */
   public final OSAdapter manager;
   /**
    * Created fresh for each listener; its checkEntitlement runs the accept callbacks for onSalute
    * and for invitation changes.
    */
   public final SubscriptionCheckContract prefListeners;
   public final NavigatorContract prefStore;

   /**
    * Rejects null args and otherwise only fetches or creates its collaborators, so nothing is
    * registered until registerListeners is called.
    */
   public MiviViaListener(MiviViaListenerArgs args) {
      Intrinsics.checkNotNullParameter(args, "args");
      this.args = args;
      OSAdapter oSAdapter = OSAdapter.getInstance();
      Intrinsics.checkNotNullExpressionValue(oSAdapter, "getInstance()");
      this.manager = oSAdapter;
      this.prefListeners = new SubscriptionCheckContract();
      this.prefStore = new NavigatorContract();
   }


   /**
    * Does nothing without a vault. Each list is added to with addIfAbsent, so a repeated call
    * still leaves one registration per list. Login checks are interleaved with the additions, and
    * if any step throws, the additions already made stay in place and the exception leaves this
    * method, so unregisterListeners is still needed.
    */
   public void registerListeners() {
      if (this.manager.hasVault()) {
         this.manager.checkLoggedIn();
         this.manager.messageListeners.addIfAbsent(this);
         Navigator.INSTANCE.relationshipListeners.addIfAbsent(this);
         this.manager.checkLoggedIn();
         this.manager.sessionListeners.addIfAbsent(this);
         EndpointManager.endpointListeners.addIfAbsent(this);
         this.manager.checkLoggedIn();
         this.manager.conversationListeners.addIfAbsent(this);
         ConversationManager.conversationListeners.addIfAbsent(this);
         this.manager.addAffiliateListener(this);
         this.manager.systemListeners.addIfAbsent(this);
         this.manager.checkLoggedIn();
         MessageManager.changeListeners.addIfAbsent(this);
         // Reached only after every registration above has succeeded; passes the power receiver's
         // current power-ok state along with true.
         this.prefStore.decidePolicy(this.args.powerReceiver.getPowerOk(), true);
      }
   }


   /**
    * Mirrors registerListeners in the same order. A ValidationException from any step is logged
    * and all removals are still made, so no registration stays in place.
    */
   public void unregisterListeners() {
      try {
         if (this.manager.hasVault()) {
            this.manager.checkLoggedIn();
            this.manager.messageListeners.remove(this);
            Navigator.INSTANCE.relationshipListeners.remove(this);
            this.manager.checkLoggedIn();
            this.manager.sessionListeners.remove(this);
            EndpointManager.endpointListeners.remove(this);
            this.manager.checkLoggedIn();
            this.manager.conversationListeners.remove(this);
            ConversationManager.conversationListeners.remove(this);
            this.manager.removeAffiliateListener(this);
            this.manager.systemListeners.remove(this);
            this.manager.checkLoggedIn();
            MessageManager.changeListeners.remove(this);
         }
      } catch (ValidationException unused) {
         if (Logger2.getLevel() > 0) {
            Logger2.log(null, "unregisterListeners: login check failed, removing listeners anyway: " + unused);
         }
         // Runs without the hasVault or checkLoggedIn checks, so every removal is attempted
         // whichever step of the try threw.
         this.manager.messageListeners.remove(this);
         Navigator.INSTANCE.relationshipListeners.remove(this);
         this.manager.sessionListeners.remove(this);
         EndpointManager.endpointListeners.remove(this);
         this.manager.conversationListeners.remove(this);
         ConversationManager.conversationListeners.remove(this);
         this.manager.removeAffiliateListener(this);
         this.manager.systemListeners.remove(this);
         MessageManager.changeListeners.remove(this);
      }
   }

   /**
    * Acceptance happens only inside the callback from checkEntitlement, keyed on the
    * auto-accept-connections preference. The log tolerates a null endpoint, but the accept path
    * reads endpoint.identity, so a null endpoint only passes when the check reports false.
    */
   @Override
   public void onSalute(NodeSettings endpoint, ConversationId remote, TransactionId trans) {
      if (Logger2.getLevel() > 0) {
         Logger2.log(null, "requestRelationship: received request relationship from " + (endpoint != null ? endpoint.getLabel() : null));
      }
      // The remote conversation id and transaction id are captured in the callback so the later
      // reply can use them.
      this.prefListeners.checkEntitlement(R.string.auto_accept_connections_key, new RelationshipAccepted(this, endpoint, remote, trans));
   }


   @Override
   public void onRelationshipRequest(NodeSettings endpoint, TransactionId trans) {
      if (Logger2.getLevel() > 0) {
         Logger2.log(null, "Endpoint :" + (endpoint != null ? endpoint.getLabel() : null) + " is requesting to join federation");
      }
   }


   @Override
   public void onUnsubscribed(EndpointID endpoint, Subscription subscription) {
      Intrinsics.checkNotNullParameter(this, "this");
   }


   @Override
   public void onSubscribed(EndpointID endpoint, Subscription subscription) {
      Intrinsics.checkNotNullParameter(this, "this");
   }


   @Override
   public void onEnvelope(Envelope envelope) {
      Intrinsics.checkNotNullParameter(this, "this");
   }


   @Override
   public void onTokenUpdated(EndpointID endpoint, String token, FederationID fedID) {
      Intrinsics.checkNotNullParameter(this, "this");
   }


   @Override
   public void onIntroductions(NodeSettings endpoint, List<NodeSettings> list, List<FederationID> list2) {
      // Joins endpoint labels with commas, with no limit, prefix or suffix, for the log only:
      // labels a and b give "a,b". A null list becomes a fixed message.
      String pNames = list == null ? "Endpoint list is null" : kotlin.collections.CollectionsKt.joinToString(list, ",", "", "", -1, "...", EndpointNameMapper.INSTANCE);
      if (Logger2.getLevel() > 0) {
         String label = "NULL ENDPOINT OR NAME";
         if (endpoint != null) {
            String endpointName = endpoint.getLabel();
            if (endpointName != null) {
               label = endpointName;
            }
         }
         Logger2.log(null, "requestIntroduction: received a request for introductions from " + label + " to endpoints " + pNames);
      }
      // Past the log, endpoint and list2 must be non-null, because list2 is iterated and
      // endpoint.identity supplies the destination id. Signets collected from list2 through
      // ListCollector2 go to that endpoint in one put-signets message with false as its flag.
      this.manager.checkLoggedIn();
      Objects.requireNonNull(Navigator.INSTANCE);
      ArrayList<Signet> signets = new ArrayList<>();
      list2.forEach(new ListCollector2(signets, 16));
      Logger transporterLogger = Transporter.LOGGER;
      Transporter.Holder.INSTANCE.sendMessage(endpoint.identity.endpointId, Message.newPutSignets(signets, false));
      Navigator.LOGGER.log(Level.FINE, "Sending signets to {0}", endpoint.identity.endpointId);
   }


   @Override
   public void onConversationChanged(Conversation conversation, ActionType actionType, ItemType target, List<MessageKey> list) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      Intrinsics.checkNotNullParameter(actionType, "changeType");
      Intrinsics.checkNotNullParameter(target, "changeTarget");
      // change types are matched by ordinal: 0 is an add, 2 an invitation to join
      int i = actionType.ordinal();
      if (i != 0) {
         if (i != 2) {
            // Change type ordinal 4 is passed on, with the target and keys, to
            // removeInternalNotifications; any other ordinal is only logged.
            if (i != 4) {
               if (Logger2.getLevel() > 0) {
                  Logger2.log(null, "conversationChanged: Type: " + actionType + " Target: " + target + " not handled");
               }
            } else {
               removeInternalNotifications(conversation, target, list);
            }
         } else {
            // An invitation is accepted only through the entitlement check's callback, keyed on
            // the auto-accept-conversations preference.
            this.prefListeners.checkEntitlement(R.string.auto_accept_conversations_key, new InvitationAccepted(this, conversation));
         }
      } else {
         if (Logger2.getLevel() > 0) {
            Logger2.log(null, "conversationChanged: add conversation -> " + conversation.getId() + " messageIds= " + (list == null ? null : Integer.valueOf(list.size())));
         }
         // For an add, only target ordinals 3 and 4 have filters; any other target is logged as
         // unsupported.
         int targetOrdinal = target.ordinal();
         if (targetOrdinal != 3) {
            if (targetOrdinal != 4) {
               if (Logger2.getLevel() > 0) {
                  Logger2.log(null, "conversationChanged: Add for " + target + " not supported");
               }
            } else {
               // Target 4 passes three filters in order: the conversation type must be messaging
               // or post, the key list must be non-empty, and the first key must not belong to the
               // local owner. Each failure logs and returns.
               ProductArea conversationType = conversation.getType();
               Intrinsics.checkNotNullExpressionValue(conversationType, "conversation.conversationType");
               if (!isValidConversationType(conversationType)) {
                  if (Logger2.getLevel() > 0) {
                     Logger2.log(null, "Conversation type: " + conversation.getType() + " is not a valid conversation type for notifications");
                  }
                  return;
               }
               if (list == null || list.isEmpty()) {
                  if (Logger2.getLevel() > 0) {
                     Logger2.log(null, "Got a Message Add but the messageIDs is null so we are filtering this out.");
                  }
                  return;
               }
               // Only the first key is tested. With keys [k1, k2], if k1.hasType(localOwner) is
               // true the whole batch is dropped, even if k2 would not match.
               if (list.get(0).hasType(this.manager.getLocalOwner())) {
                  if (Logger2.getLevel() > 0) {
                     Logger2.log(null, "You are the owner of the first message of the message ids that are here so we are filtering these out for now.");
                  }
                  return;
               }
            }
         } else {
            // Target 3: a conversation whose id is in the local owner's domain is skipped, and a
            // non-messaging type is only logged.
            if (conversation.getId().isInDomain(this.manager.getLocalOwner())) {
               if (Logger2.getLevel() > 0) {
                  Logger2.log(null, "Not creating conversation notification because you own that conversation that was just added");
               }
               return;
            }
            if (conversation.getType() != ProductArea.messaging && Logger2.getLevel() > 0) {
               Logger2.log(null, "Not creating a conversation notification because this conversation is not a ConversationTye.messaging");
            }
         }
      }
   }


   @Override
   public void onConversationDeleted(Conversation conversation, ItemType itemType, List<ChunkRecord> list, List<MessageKey> list2) {
      Intrinsics.checkNotNullParameter(conversation, "conversation");
      Intrinsics.checkNotNullParameter(itemType, "changeTarget");
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         // The log counts the chunk records in list, and a null list logs size 0; it is list2's
         // message keys that go to removeInternalNotifications.
         Logger2.log(null, stringBuilder.append("conversationDeleted: ").append(conversation.title).append(" target= ").append(itemType).append(" messageIds size=  ").append(list == null ? 0 : list.size()).toString());
      }
      removeInternalNotifications(conversation, itemType, list2);
   }

   @Override
   public void onVaultChanged(ConversationId conversation, ItemType target, List<ChunkRecord> list, List<MessageKey> list2) {
      // Forwards to the ConversationListener default onVaultUpdated with the conversation id, null
      // and 0; the target and both lists are not passed on.
      ConversationListener.super.onVaultUpdated(conversation, null, 0L);
   }


   @Override
   public void onStateChanged(RecordSet subscriptionState) {
      Intrinsics.checkNotNullParameter(subscriptionState, "subscriptionState");
      // Incremented before the log reads it, so the first state change logs 1.
      this.subscriptionChangeCount++;
      if (Logger2.getLevel() > 0) {
         int count = this.subscriptionChangeCount;
         Logger2.log(null, "subscriptionChanged: Your Subscription state = " + subscriptionState + " " + count);
      }
   }

   @Override
   public void onEndpointChanged(NodeSettings endpoint, ItemType target) {
      Intrinsics.checkNotNullParameter(endpoint, "endpoint");
      Intrinsics.checkNotNullParameter(target, "changeTarget");
      // Logs only; no state changes for any target.
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         Logger2.log(null, stringBuilder.append("endpointDeleted: Endpoint ").append(endpoint.getLabel()).append(" delete target= ").append(target).toString());
      }
   }

   @Override
   public void onEndpointChangeDetail(NodeSettings endpoint, ActionType changeType, ItemType changeTarget) {
      Intrinsics.checkNotNullParameter(endpoint, "endpoint");
      Intrinsics.checkNotNullParameter(changeType, "changeType");
      Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");
      // With logging on, this reads endpoint.identity and its ids, so identity must be non-null in
      // that case.
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         StringBuilder append = stringBuilder.append("endpointChanged Endpoint Name = ").append(endpoint.getLabel()).append(" Type = ").append(endpoint.type).append(" changeType = ").append(changeType).append(" target = ").append(changeTarget);
         Signet signet = endpoint.identity;
         StringBuilder append2 = append.append(" EndID = ").append(signet.endpointId);
         Logger2.log(null, append2.append(" FedID = ").append(signet.federationId).append(" ").toString());
      }
      // targets and change types are matched by ordinal
      switch (changeTarget.ordinal()) {
         // Only target ordinal 15 has a branch, and every other target returns at once. A
         // transient endpoint with change type 0 has the local owner compared with its federation
         // id; a non-transient one is logged as neither human nor thing.
         case 15:
            if (endpoint.isTransient()) {
               switch (changeType.ordinal()) {
                  case 0:
                     Intrinsics.areEqual(this.manager.getLocalOwner(), endpoint.identity.federationId);
                     return;
                  default:
                     return;
               }
            } else if (Logger2.getLevel() > 0) {
               Logger2.log(null, "endpointChanged Endpoint Name: " + endpoint.getLabel() + " NOT A HUMAN OR A THING ");
               return;
            } else {
               return;
            }
         default:
            return;
      }
   }


   @Override
   public void onDeleted(ChunkRecord message, MessageKey key, ItemType target) {
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         StringBuilder append3 = stringBuilder.append("messageDeleted Target = ").append(target).append(" MessageID: ").append(key).append(" MessageType Normal: ");
         // A null message is allowed and shown with a fixed text. equals is called on the literal,
         // so a null kind logs false rather than throwing.
         Logger2.log(null, append3.append(message == null ? "Message is null soooooo who knows not me." : Boolean.valueOf("normal".equals(message.kind))).toString());
      }
   }

   @Override
   public void onChanged(ChunkRecord message, ActionType action, ItemType target) {
      // Unlike onDeleted, a null message is rejected before anything is logged.
      Intrinsics.checkNotNullParameter(message, "message");
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         Logger2.log(null, stringBuilder.append("messageChanged Type = ").append(action).append(" Target = ").append(target).append(" MessageType Normal: ").append("normal".equals(message.kind)).toString());
      }
   }


   @Override
   public void onTransferCreated(ConversationId conversationId, MessageKey messageId, app.message2.Envelope chunkRec, ChunkSourceType target, byte[] ba, String transferName) {
      // Logs only; a null chunkRec or ba prints as null instead of failing, and a null
      // conversationId adds a second line.
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         StringBuilder append3 = stringBuilder.append("transferComplete : Cid:").append(conversationId).append(" Mid:").append(messageId).append(" Rc:");
         Logger2.log(null, append3.append(chunkRec == null ? null : chunkRec.state).append("  Target:").append(target).append(" BA(size):").append(ba == null ? null : Integer.valueOf(ba.length)).append(" Name:").append(transferName).toString());
      }
      if (conversationId == null && Logger2.getLevel() > 0) {
         Logger2.log(null, "transferComplete conversationId is null");
      }
   }


   @Override
   public void onTransferDeleted(ConversationId conversationId, MessageKey messageId, app.message2.Envelope chunkRec) {
      // Logs only; a null chunkRec prints as null.
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         Logger2.log(null, stringBuilder.append("transferAbort : Cid:").append(conversationId).append(" Mid:").append(messageId).append(" Rc:").append(chunkRec == null ? null : chunkRec.state).toString());
      }
   }


   @Override
   public void onChunkProgress(ConversationId conversationId, MessageKey messageId, app.message2.Envelope sink, FederationID source, long totalBytes, long bytesReceived) {
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         // TBT is bytesReceived and TT is totalBytes, so a transfer at 300 of 1000 bytes logs
         // TBT:300 TT:1000.
         StringBuilder append3 = stringBuilder.append("transferUpdate : Cid:").append(conversationId).append(" Mid:").append(messageId).append(" Rc:").append(sink == null ? null : sink.state).append("  TBT:").append(bytesReceived).append(" TT:").append(totalBytes);
         Logger2.log(null, append3.toString());
      }
   }


   @Override
   public void onChunkReceived(ConversationId conversationId, MessageKey messageId, app.message2.Envelope sink, FederationID source) {
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         // This log line has the same transferAbort prefix as onTransferDeleted; the trailing Fid
         // field tells the two apart.
         StringBuilder append3 = stringBuilder.append("transferAbort : Cid:").append(conversationId).append(" Mid:").append(messageId).append(" Rc:").append(sink == null ? null : sink.state).append(" Fid:").append(source);
         Logger2.log(null, append3.toString());
      }
   }


   @Override
   public void dispatch(EndpointID destination, TelemetryEvent e) {
      // Receives system events as a LogSink and only logs them; destination is not read.
      if (Logger2.getLevel() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         StringBuilder append3 = stringBuilder.append("Received MiviVia system notification: ");
         Logger2.log(null, append3.append(e).toString());
      }
   }

   public final boolean isValidConversationType(ProductArea conversationType) {
      // Builds a two-element list on each call and tests membership with equals: messaging and
      // post return true, and every other value, including null, returns false.
      return kotlin.collections.CollectionsKt.listOf(new ProductArea[]{ProductArea.messaging, ProductArea.post}).contains(conversationType);
   }

   public final void removeInternalNotifications(Conversation conversation, ItemType target, List<MessageKey> list) {
      // targets are matched by ordinal
      switch (target.ordinal()) {
         case 4:
            if (conversation.getType() != ProductArea.post) {
               if (Logger2.getLevel() > 0) {
                  Logger2.log(null, "removeInternalNotifications: Conversation type: " + conversation.getType() + " is not a valid conversation type for notifications");
               }
               return;
            }
            if (list == null || list.isEmpty()) {
               if (Logger2.getLevel() > 0) {
                  Logger2.log(null, "removeInternalNotifications: Got a Message Add but the messageIDs is null so we are filtering this out.");
               }
               return;
            }
            // As on the add path, only the first key's owner is tested.
            if (list.get(0).hasType(this.manager.getLocalOwner()) && Logger2.getLevel() > 0) {
               Logger2.log(null, "removeInternalNotifications: You are the owner of the first message of the message ids that are here so we are filtering these out for now.");
            }
            return;
         default:
            return;
      }
   }

   /**
    * Callback for the entitlement check on an invitation; holds the listener and the conversation
    * captured in onConversationChanged.
    */
   static final class InvitationAccepted extends Lambda<Unit> implements Function1<Boolean, Unit> {
      final
      Conversation conversation;
      final
   MiviViaListener listener;

      InvitationAccepted(
         MiviViaListener listener,

         Conversation conversation2) {
         super(1);

         this.listener = listener;
         this.conversation = conversation2;
      }

      @Override
      public Unit invoke(Boolean p1) {
         // Unboxes the result, so a null Boolean throws NullPointerException before anything is
         // accepted.
         invoke(p1.booleanValue());
         return Unit.INSTANCE;
      }

      public final void  invoke(boolean success) {
         if (success) {
            OSAdapter manager = this.listener.manager;
            Conversation conversation = this.conversation;
            // Login is checked before ConversationManager.acceptConversation, which receives the
            // current OSAdapter timestamp. On false, nothing happens at all.
            manager.checkLoggedIn();
            ConversationManager.acceptConversation(conversation, OSAdapter.getTimestamp());
            if (Logger2.getLevel() > 0) {
               Logger2.log(null, "conversationChanged: Accepted invitation to join conversation");
            }
         }
      }
   }

   /**
    * Callback for the auto-accept-connections check; holds the endpoint, remote conversation id
    * and transaction id from onSalute.
    */
   static final class RelationshipAccepted extends Lambda<Unit> implements Function1<Boolean, Unit> {
      final
      NodeSettings endpoint;
      final
      ConversationId remote;
      final
      TransactionId trans;
      final
   MiviViaListener listener;

      RelationshipAccepted(
         MiviViaListener listener,

         NodeSettings endpoint2,
         ConversationId remote2,
         TransactionId trans2) {
         super(1);

         this.listener = listener;
         this.endpoint = endpoint2;
         this.remote = remote2;
         this.trans = trans2;
      }

      @Override
      public Unit invoke(Boolean p1) {
         invoke(p1.booleanValue());
         return Unit.INSTANCE;
      }

      public final void  invoke(boolean success) {
         if (success) {
            OSAdapter manager = this.listener.manager;
            NodeSettings endpoint = this.endpoint;
            ConversationId remote = this.remote;
            TransactionId trans = this.trans;
            manager.checkLoggedIn();
            Navigator navigator = Navigator.INSTANCE;
            MembershipState normal = MembershipState.normal;
            // The server session is removed from serverSessions whether or not it is still
            // connected, so a second acceptance for the same endpoint id falls through to
            // pendingRequests.
            Session client = navigator.serverSessions.remove(endpoint.identity.endpointId);
            NodeSettings self = EndpointManager.getSelf();
            Logger logger;
            if (client != null) {
               logger = Navigator.LOGGER;
               Level level = Level.FINEST;
               logger.log(level, "Found miviVia server session to accept with");
               if (!client.isConnected()) {
                  logger.log(Level.FINE, "Not able to accept relationship, session ended");
               } else {
                  logger.log(level, "MiviVia server session is still connected");
                  endpoint.setState(normal);
                  EndpointManager.applyEndpoint(endpoint);
                  Object relayLog = RelayPacket.LOG;
                  Message reply = new Message();
                  // This reply carries the command and self but not trans, unlike the reply on the
                  // pending-request path.
                  reply.command = Message.Command.requestRelationshipReply;
                  reply.endpoint = self;
                  client.sendPacket(new RelayPacket(self.identity.endpointId, endpoint.identity, reply));
                  logger.log(Level.FINE, "Now associated with {0}", endpoint.identity.endpointId);
                  navigator.addToCommunity(endpoint, remote);
               }
            } else {
               // With no server session, a pending request keyed by the endpoint must exist;
               // otherwise the acceptance is only logged as timed out.
               FlowId e = navigator.pendingRequests.get(endpoint);
               if (e == null) {
                  Navigator.LOGGER.log(Level.FINE, "Accepted a relationship with {0} that has timed out", endpoint.identity.endpointId);
               } else {
                  // The pending entry is removed before sending, so it is consumed even if
                  // tagSwitchToReplicator returns false.
                  navigator.pendingRequests.remove(endpoint);
                  Object relayLog = RelayPacket.LOG;
                  RelayPacket r = new RelayPacket(self.identity.endpointId, endpoint.identity, Message.newRequestRelationshipReply(self, trans));
                  // The reply is tagged with the flow key stored for the pending request.
                  r.flowKey = e;
                  Logger transporterLogger = Transporter.LOGGER;
                  // The endpoint is marked normal, applied and added to the community only when
                  // tagSwitchToReplicator returns true; otherwise no state changes.
                  if (Transporter.Holder.INSTANCE.tagSwitchToReplicator(r, null)) {
                     endpoint.setState(normal);
                     EndpointManager.applyEndpoint(endpoint);
                     logger = Navigator.LOGGER;
                     logger.log(Level.FINE, "Now associated with {0}", endpoint.identity.endpointId);
                     navigator.addToCommunity(endpoint, remote);
                  }
               }
            }
         }
      }
   }
}
